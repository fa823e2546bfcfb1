/*
 * Drives SXFileExporter through its argument checks, the size and bitrate it derives, a finished
 * GIF export, two cancels, and two starts that end at once. Every callback is recorded as a string
 * for comparison.
 */
package com.meltatia.androidbridge.exporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meltatia.androidbridge.models.SXDirectorInput;
import com.meltatia.androidbridge.models.SXLegendProject;
import com.tools.text.animation.animated.techno.world.AppTestBase;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SXFileExporterTest extends AppTestBase {

    /**
     * A copy-on-write list is used because callbacks write to it and the test reads it, possibly
     * from different threads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final SXFileExporter.Listener listener = new SXFileExporter.Listener() {
        @Override
        public void progress(int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void error(String errorStr) {
            events.add("error " + errorStr);
        }

        @Override
        public void finished(String filePath, String format, String items) {
            events.add("finished " + filePath + " " + format);
        }
    };

    /**
     * The constructor writes the derived width and height into this shared input, and later steps
     * change its aspect ratio, so the order of steps matters.
     */
    private final SXDirectorInput<SXLegendProject> input = new SXDirectorInput<>(SXLegendProject.class);

    @Test
    public void checksAndSizeFromQualityAndRatio() {
        String path = app().getCacheDir() + "/a.mp4";
        // A null listener raises IllegalArgumentException, and an unknown format or a quality of 0
        // raises RuntimeException.
        assertThrows(IllegalArgumentException.class, () -> new SXFileExporter(input, "mp4", 720, path, null));
        assertThrows(RuntimeException.class, () -> new SXFileExporter(input, "png", 720, path, listener));
        assertThrows(RuntimeException.class, () -> new SXFileExporter(input, "mp4", 0, path, listener));

        SXFileExporter exporter = new SXFileExporter(input, "mp4", 720, path, listener);
        assertEquals(720, input.parameters.width);
        assertEquals(720, input.parameters.height);
        assertEquals(5625000, (int) ReflectionHelpers.getField(exporter, "bitrate"));

        input.parameters.aspect_ratio = SXDirectorInput.ASPECT_RATIO_16_9;
        exporter = new SXFileExporter(input, "mp4", 1080, path, listener);
        // At 16:9 the quality becomes the height, and the width is 1080 * 16 / 9 = 1920.
        assertEquals(1920, input.parameters.width);
        assertEquals(1080, input.parameters.height);
        // The bitrate follows quality alone: 1080 / 720 = 1.5 and 8437500 / 5625000 = 1.5, even
        // though the frame grew fourfold in pixels.
        assertEquals(8437500, (int) ReflectionHelpers.getField(exporter, "bitrate"));
    }

    @Test
    public void exportFinishesWithItsFileAndACancelledOneReportsNothing() throws Exception {
        String path = app().getCacheDir() + "/a.gif";
        new SXFileExporter(input, "gif", 512, path, listener).start();
        idleUntil(() -> events.stream().anyMatch(e -> e.startsWith("finished")));
        assertEquals("finished " + path + " gif", events.get(events.size() - 1));
        assertTrue(events.contains("progress 100"));
        assertTrue(new File(path).length() > 0);

        events.clear();
        SXFileExporter cancelled = new SXFileExporter(input, "mp4", 512, app().getCacheDir() + "/b.mp4", listener);
        cancelled.start();
        // Cancelling right after start must end the thread within 5 seconds. Idling the main
        // looper afterwards lets any queued callbacks run before the list is checked for none.
        cancelled.cancel();
        cancelled.join(5000);
        assertFalse(cancelled.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), events);

        // Cancelled before its thread sets up the exporter: nothing is written.
        File early = new File(app().getCacheDir(), "c.gif");
        cancelled = new SXFileExporter(input, "gif", 512, early.getPath(), listener);
        cancelled.cancel();
        // Cancelled before start, the thread still runs and ends, but no output file is created.
        cancelled.start();
        cancelled.join(5000);
        assertFalse(early.exists());
    }

    @Test
    public void exportThatCannotStartOrAnswersAtOnceEnds() throws Exception {
        SXFileExporter wrongPath = new SXFileExporter(input, "mp4", 512, app().getCacheDir() + "/a.gif", listener);
        wrongPath.start();
        wrongPath.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        // The mp4 format with a .gif path fails inside the thread, and the check's message reaches
        // the listener as its only event.
        assertEquals(List.of("error Output path must ends with .mp4"), events);

        // An engine that answers inside its start, before the exporting thread waits.
        SXFileExporter owner = new SXFileExporter(input, "gif", 512, app().getCacheDir() + "/d.gif", listener);
        // This engine reports success inside its own start before calling loop, so loop must see
        // the result already given and return instead of waiting.
        Thread exporting = new Thread(() -> new SXExporter(owner) {
            @Override
            public synchronized void start(String dictionary, String outputPath) {
                onSuccess(outputPath);
                loop();
            }

            @Override
            protected void onCancel() {
            }

            @Override
            public void release() {
            }
        }.start("{}", "a.gif"));
        // The thread is a daemon so that, if it gets stuck in loop, it cannot keep the test JVM
        // alive; the assertion below catches that case.
        exporting.setDaemon(true);
        exporting.start();
        exporting.join(5000);
        assertFalse(exporting.isAlive());
    }
}
