package com.tools.text.animation.animated.techno.world.helpers;

import android.content.Context;
import android.content.Intent;

import com.squareup.otto.Subscribe;
import com.meltatia.androidbridge.models.SXDirectorInput;
import com.tools.text.animation.animated.techno.world.LegendConfig;
import com.tools.text.animation.animated.techno.world.events.ExportBus;
import com.tools.text.animation.animated.techno.world.services.ExportService;

import java.lang.ref.WeakReference;

/**
 * Bridges ExportBus events to a single listener and remembers the last output path per format.
 */
public class ExportProjectHelper {

    public interface Listener {
        void exportStarted(String format, int quality);
        void exportProgress(int progress);
        void exportFinished(String path, String format, int quality);
        void exportError();
    }

    /**
     * Held weakly so a registered activity can be collected without calling clearListener().
     */
    private WeakReference<Listener> weakListener;
    private String lastSavedGifPath;
    private String lastSavedMP4Path;
    private int exportQuality;


    public ExportProjectHelper() {

    }

    public void registerListener(Listener listener) {
        weakListener = new WeakReference<Listener>(listener);
    }

    /**
     * Throws if registerListener() was never called, since weakListener is still null.
     */
    public void clearListener() {
        weakListener.clear();
    }

    public void bind() {
        ExportBus.getInstance().register(this);
    }

    public void unbind() {
        ExportBus.getInstance().unregister(this);
    }

    /**
     * Call this after the project changes; otherwise the next export returns the previous file.
     */
    public void resetSavedPath() {
        lastSavedGifPath = null;
        lastSavedMP4Path = null;
    }

    /** @return True if the export service is running. */
    public boolean isExportRunning() {
        return ExportService.isRunning;
    }

    /**
     * Start the process of exporting the project as an MP4 video.
     *
     * @param context The context to use.
     * @param directorInput The director input to be exported as a video.
     * @param quality The quality of the video to export.
     */
    public void startMP4Export(Context context, SXDirectorInput directorInput, int quality) {
        startExport(context, directorInput, "mp4", lastSavedMP4Path, quality);
    }

    /**
     * Start the process of exporting the project as a GIF video.
     *
     * @param context The context to use.
     * @param directorInput The director input to be exported as a video.
     */
    public void startGIFExport(Context context, SXDirectorInput directorInput) {
        // GIF export always uses quality 512, whatever the user preference holds.
        startExport(context, directorInput, "gif", lastSavedGifPath, 512);
    }

    private void startExport(Context context, SXDirectorInput directorInput,	String format, String previousPath, int quality) {
        // Get the path where we want to save the output
        String outputPath = LegendConfig.getLegendsStorage(context)	+ LegendConfig.getLegendUniqueName()  + "." + format;

        // A saved path for this format skips rendering and reports the old file as finished at
        // once.
        if (previousPath == null) {
            startExportService(context, directorInput, outputPath, format, quality);
        } else {
            // Reuse the last exported file in this format.
            ExportBus.FinishedEvent finishedEvent = new ExportBus.FinishedEvent(previousPath, format);
            exportFinished(finishedEvent);
        }
    }

    private void startExportService(final Context context, final SXDirectorInput directorInput,
                                    final String outputPath, final String format,	int exportQuality) {
        // Stored so exportFinished can report the quality; a reused path reports the quality of
        // the last real export, not the one passed in.
        this.exportQuality = exportQuality;

        // Start the export service in the background.
        ExportService.startService(context, directorInput, outputPath, format, exportQuality);

        // We notify the UI that we started exporting
        notifyExportStarted(format, exportQuality);
    }

    /**
     * Cancel the current ongoing export process.
     */
    public void cancelExport(Context context) {
        context.stopService(new Intent(context, ExportService.class));
    }

    @Subscribe
    public void exportProgress(ExportBus.ProgressEvent progressEvent) {
        notifyExportProgress(progressEvent.progress);
    }

    @Subscribe
    public void exportFinished(ExportBus.FinishedEvent finishedEvent) {
        String path = finishedEvent.path;
        String format = finishedEvent.format;

        // Only "gif" and "mp4" are remembered; other formats still notify but are never reused.
        if (format.equals("gif")) {
            lastSavedGifPath = path;
        } else if (format.equals("mp4")) {
            lastSavedMP4Path = path;
        }
        notifyExportFinished(path, format, exportQuality);
    }

    @Subscribe
    public void exportError(ExportBus.ErrorEvent errorEvent) {
        notifyExportError();
    }

    void notifyExportStarted(String format, int quality) {
        // Each notify method throws if no listener was ever registered.
        Listener listener = weakListener.get();
        if(listener != null) {
            listener.exportStarted(format, quality);
        }
    }

    void notifyExportProgress(int progress) {
        Listener listener = weakListener.get();
        if(listener != null) {
            listener.exportProgress(progress);
        }
    }

    void notifyExportFinished(String path, String format, int quality) {
        Listener listener = weakListener.get();
        if(listener != null) {
            listener.exportFinished(path, format, quality);
        }
    }

    void notifyExportError() {
        Listener listener = weakListener.get();
        if(listener != null) {
            listener.exportError();
        }
    }

}
