/*
 * Checks two helpers without any screen. ExportPreferencesHelper instances share a stored quality
 * and aspect ratio, with defaults of 512 and "square". ExportProjectHelper reports to a registered
 * Listener and, once a GIF has finished, answers a new GIF export from the saved path until that
 * path is reset. The listener logs only start and finish calls into events, so the final assertion
 * pins their order.
 */
package com.tools.text.animation.animated.techno.world.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.meltatia.androidbridge.models.SXDirectorInput;
import com.meltatia.androidbridge.models.SXLegendProject;
import com.tools.text.animation.animated.techno.world.AppTestBase;
import com.tools.text.animation.animated.techno.world.events.ExportBus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ExportHelpersTest extends AppTestBase {

    private final List<String> events = new ArrayList<>();

    private final ExportProjectHelper.Listener listener = new ExportProjectHelper.Listener() {
        @Override
        public void exportStarted(String format, int quality) {
            events.add("started " + format + " " + quality);
        }

        @Override
        public void exportProgress(int progress) {
        }

        @Override
        public void exportFinished(String path, String format, int quality) {
            events.add("finished " + path);
        }

        @Override
        public void exportError() {
        }
    };

    @Test
    public void preferencesDefaultAndAreSharedUntilCleared() {
        ExportPreferencesHelper first = new ExportPreferencesHelper(app());
        ExportPreferencesHelper second = new ExportPreferencesHelper(app());
        assertEquals(512, first.getQuality());
        assertEquals("square", first.getAspectRatio());

        // 1080 and "large" differ from the defaults, so reading them back through second shows
        // that the instances share storage rather than per-object fields.
        first.setQuality(1080);
        first.setAspectRatio("large");
        assertEquals(1080, second.getQuality());
        assertEquals("large", second.getAspectRatio());

        // clear on either instance resets both to the defaults.
        second.clear();
        assertEquals(512, first.getQuality());
        assertEquals("square", first.getAspectRatio());
    }

    @Test
    public void savedPathIsReusedPerFormatUntilReset() {
        SXDirectorInput<SXLegendProject> input = new SXDirectorInput<>(SXLegendProject.class);
        ExportProjectHelper helper = new ExportProjectHelper();
        helper.registerListener(listener);
        helper.exportFinished(new ExportBus.FinishedEvent("/last.gif", "gif"));
        // Drops the "finished /last.gif" entry logged by the line above, so the expected list
        // below holds only what the start calls produce.
        events.clear();

        // With a GIF path saved, startGIFExport queues no service and reports exportFinished with
        // /last.gif instead, which is why that entry comes first at the end.
        helper.startGIFExport(app(), input);
        assertNull(shadowOf(app()).getNextStartedService());
        // MP4 has no saved path, so a service starts and exportStarted reports mp4 with the given
        // 720.
        helper.startMP4Export(app(), input, 720);
        assertNotNull(shadowOf(app()).getNextStartedService());
        helper.resetSavedPath();
        // After resetSavedPath the GIF export starts a service; its reported quality of 512
        // matches the preferences default checked in the other test.
        helper.startGIFExport(app(), input);
        assertNotNull(shadowOf(app()).getNextStartedService());
        assertEquals(List.of("finished /last.gif", "started mp4 720", "started gif 512"), events);
    }
}
