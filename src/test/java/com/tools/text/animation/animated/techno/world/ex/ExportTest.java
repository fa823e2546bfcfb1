/*
 * Drives the export flow end to end under Robolectric: open builds the editor, registers the test
 * on ExportBus, taps an export button and starts ExportService by hand from the intent that tap
 * queued. The Subscribe handlers gather ProgressEvent values into progress and the FinishedEvent
 * path into finished. export then checks that path against the file on disk, the finished
 * notification and the viewer intent. Each test ends with close, which needs editor to have been
 * set by open.
 */
package com.tools.text.animation.animated.techno.world.ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.tools.text.animation.animated.techno.world.AppTestBase;
import com.tools.text.animation.animated.techno.world.LegendConfig;
import com.tools.text.animation.animated.techno.world.MainActivity;
import com.tools.text.animation.animated.techno.world.R;
import com.tools.text.animation.animated.techno.world.events.ExportBus;
import com.tools.text.animation.animated.techno.world.introtext.ShowGifActivity;
import com.tools.text.animation.animated.techno.world.introtext.ShowVideoActivity;
import com.tools.text.animation.animated.techno.world.services.ExportService;
import com.tools.text.animation.animated.techno.world.ui.notifications.ExportNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExportTest extends AppTestBase {

    /**
     * Progress values in the order the bus delivered them; export expects exactly 25, 50, 75 and
     * 100, so a repeated or missing step fails the test.
     */
    private final List<Integer> progress = new ArrayList<>();
    /**
     * Path from the FinishedEvent; it stays null until one arrives, which the cancel test relies
     * on to show that no export completed.
     */
    private String finished;
    /**
     * Set by open and destroyed by close; it also supplies the intents the editor starts.
     */
    private ActivityController<CreateText_Activity> editor;

    /**
     * Called by the bus only while this test is registered, that is, between open and close.
     */
    @Subscribe
    public void onProgress(ExportBus.ProgressEvent event) {
        progress.add(event.progress);
    }

    @Subscribe
    public void onFinished(ExportBus.FinishedEvent event) {
        finished = event.path;
    }

    @Test
    public void mp4ExportSavesOpensTheViewerAndIsReused() {
        String path = export(R.id.share_video, ShowVideoActivity.class, ".mp4");

        // A second tap after a finished export must queue no new service and must reopen the
        // viewer with the first export's path, so the saved file is reused.
        editor.get().findViewById(R.id.share_video).performClick();
        assertNull(shadowOf(app()).getNextStartedService());
        assertEquals(path, shadowOf(editor.get()).getNextStartedActivity().getStringExtra("path"));
        close();
    }

    @Test
    public void gifExportSavesAndOpensTheViewer() {
        export(R.id.share_gif, ShowGifActivity.class, ".gif");
        close();
    }

    @Test
    public void backDuringAnExportCancelsIt() throws InterruptedException {
        // open leaves the service started but not finished, so the progress overlay is still
        // visible when back is pressed.
        ServiceController<ExportService> service = open(R.id.share_gif);
        View overlay = editor.get().findViewById(R.id.customprogressbar);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        editor.get().onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());

        // Back must stop ExportService through the context; the stopped-service record holds its
        // class name.
        assertEquals(ExportService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // Read by reflection from the field named exporter, so renaming that field breaks this
        // test; after destroy it is joined for at most 5000 ms and then asserted dead.
        Thread exporter = ReflectionHelpers.getField(service.get(), "exporter");
        service.destroy();
        exporter.join(5000);
        // Idles the main looper so anything posted while stopping is delivered before the checks
        // that no FinishedEvent arrived, that isRunning is cleared and that the editor neither
        // finished nor opened a viewer.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exporter.isAlive());
        assertNull(finished);
        assertFalse(ExportService.isRunning);
        assertFalse(editor.get().isFinishing());
        assertNull(shadowOf(editor.get()).getNextStartedActivity());
        close();
    }

    /** Exports through the button, plays the service's host, and checks the result. */
    private String export(int button, Class<?> viewer, String extension) {
        ServiceController<ExportService> service = open(button);
        // The condition only turns true when onFinished stores the path from the bus.
        idleUntil(() -> finished != null);
        // The service must stop itself once done; destroy then runs its teardown.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        assertEquals(Arrays.asList(25, 50, 75, 100), progress);
        File file = new File(finished);
        assertTrue(file.isFile());
        assertTrue(file.getName().endsWith(extension));
        // The parent must equal the absolute form of LegendConfig.EXTERNAL_DIRECTORY_PATH, so
        // finished has to be a path directly inside that folder.
        assertEquals(new File(LegendConfig.EXTERNAL_DIRECTORY_PATH).getAbsolutePath(), file.getParent());
        Notification done = shadowOf((NotificationManager) app().getSystemService(NotificationManager.class))
                .getNotification(ExportNotification.FINISHED_NOTIFICATION_ID);
        assertEquals(app().getString(R.string.notif_export_finished_view),
                done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // After finishing, the editor must open the viewer class given for the format and pass the
        // same path in the "path" extra.
        Intent opened = shadowOf(editor.get()).getNextStartedActivity();
        assertEquals(viewer.getName(), opened.getComponent().getClassName());
        assertEquals(finished, opened.getStringExtra("path"));
        return finished;
    }

    /** Opens the editor once its effects are listed, taps the button and starts the service. */
    private ServiceController<ExportService> open(int button) {
        MainActivity.name = "Hello";
        waitInstalled();
        editor = Robolectric.buildActivity(CreateText_Activity.class).setup();
        idleUntil(() -> editor.get().findViewById(R.id.pbEffectProgress).getVisibility() == View.GONE);
        // Registration must come before the tap so the service's progress and finish events reach
        // the handlers.
        ExportBus.getInstance().register(this);

        editor.get().findViewById(button).performClick();
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(ExportService.class.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) delivers onStartCommand with flags 0 and start id 1, using the intent
        // the tap queued.
        return Robolectric.buildService(ExportService.class, intent).create().startCommand(0, 1);
    }

    /** The bus outlives the test: its subscribers leave with it. */
    private void close() {
        ExportBus.getInstance().unregister(this);
        editor.destroy();
    }
}
