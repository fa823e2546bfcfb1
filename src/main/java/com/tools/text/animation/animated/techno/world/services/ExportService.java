/*
 * startService packs the director input, output path, format and quality into extras, and
 * onStartCommand goes foreground and hands them to a new SXFileExporter. Its listener forwards
 * progress to ExportBus and the notification. On finish it copies the file into the public
 * directory before announcing the copy, and a failed copy takes the error path. Both outcomes
 * clear exporter and stop the service, so onDestroy cancels only an export that is still running.
 */
package com.tools.text.animation.animated.techno.world.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.meltatia.androidbridge.exporter.SXFileExporter;
import com.meltatia.androidbridge.models.SXDirectorInput;
import com.tools.text.animation.animated.techno.world.LegendConfig;
import com.tools.text.animation.animated.techno.world.events.ExportBus;
import com.tools.text.animation.animated.techno.world.ui.notifications.ExportNotification;
import com.tools.text.animation.animated.techno.world.utils.FileUtils;

import java.io.File;

/**
 * Runs one export in the foreground, copies the result into the public folder and reports on
 * ExportBus and in notifications. Stopping the service cancels a running export.
 */
public class ExportService extends Service {

    private static final String EXTRA_DIRECTOR_INPUT = "com.tools.text.animation.animated.techno.world.extras.DIRECTOR_INPUT";
    private static final String EXTRA_OUTPUT_PATH = "com.tools.text.animation.animated.techno.world.extras.OUTPUT_PATH";
    private static final String EXTRA_FORMAT = "com.tools.text.animation.animated.techno.world.extras.FORMAT";
    private static final String EXTRA_QUALITY = "com.tools.text.animation.animated.techno.world.extras.QUALITY";

    /**
     * True from the service's creation until it is destroyed.
     */
    public static boolean isRunning;

    /**
     * Null before a start and after the export ends or the service is destroyed; onDestroy cancels
     * only while it is set.
     */
    private SXFileExporter exporter;

    public static void startService(Context context, SXDirectorInput directorInput, String outputPath, String format, int quality) {
        Intent intent = new Intent(context, ExportService.class)
                .putExtra(EXTRA_DIRECTOR_INPUT, directorInput)
                .putExtra(EXTRA_OUTPUT_PATH, outputPath)
                .putExtra(EXTRA_FORMAT, format)
                .putExtra(EXTRA_QUALITY, quality);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service stays in the foreground, with the export notification, for the whole export.
        startForeground(ExportNotification.NOTIFICATION_ID, ExportNotification.getNotification(this));
        ExportNotification.notifyExportStarted(this);

        SXDirectorInput directorInput = intent.getParcelableExtra(EXTRA_DIRECTOR_INPUT);
        // A missing quality extra reads as 0.
        exporter = new SXFileExporter(directorInput, intent.getStringExtra(EXTRA_FORMAT),
                intent.getIntExtra(EXTRA_QUALITY, 0), intent.getStringExtra(EXTRA_OUTPUT_PATH), new ExportListener());
        exporter.start();
        // With START_NOT_STICKY, if the process is killed the system does not restart the service,
        // so an interrupted export is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (exporter != null) {
            exporter.cancel();
            exporter = null;
        }
        // Passing true removes the notification shown by startForeground.
        stopForeground(true);
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class ExportListener implements SXFileExporter.Listener {

        @Override
        public void progress(int progress) {
            ExportBus.getInstance().post(new ExportBus.ProgressEvent(progress));
            ExportNotification.notifyExportProgress(ExportService.this, progress);
        }

        @Override
        public void error(String errorStr) {
            // Cleared before stopSelf so onDestroy does not cancel an export that has already
            // ended.
            exporter = null;
            ExportBus.getInstance().post(new ExportBus.ErrorEvent(errorStr));
            ExportNotification.notifyExportError(ExportService.this);
            stopSelf();
        }

        @Override
        public void finished(String filePath, String format, String items) {
            exporter = null;
            // The copy in the public folder is the one the galleries list.
            File source = new File(filePath);
            // The copy keeps the exported file's name, inside the directory given by
            // LegendConfig.EXTERNAL_DIRECTORY_PATH.
            File copy = new File(FileUtils.getDirectory(LegendConfig.EXTERNAL_DIRECTORY_PATH), source.getName());
            if (!FileUtils.copyFileTo(source, copy)) {
                // A failed copy goes through error, which posts ErrorEvent and stops the service;
                // the return keeps FinishedEvent from also being posted.
                error("Could not copy " + source + " to " + copy);
                return;
            }

            // Listeners get the copy's absolute path, not the exporter's output path.
            ExportBus.getInstance().post(new ExportBus.FinishedEvent(copy.getAbsolutePath(), format));
            // The notification gets a content Uri for the copy, and any format other than
            // FORMAT_GIF is labelled video/mp4.
            ExportNotification.notifyExportFinished(ExportService.this,
                    FileProvider.getUriForFile(ExportService.this, "com.tools.text.animation.animated.techno.world.provider", copy),
                    format.equals(SXFileExporter.FORMAT_GIF) ? "image/gif" : "video/mp4");
            stopSelf();
        }
    }
}
