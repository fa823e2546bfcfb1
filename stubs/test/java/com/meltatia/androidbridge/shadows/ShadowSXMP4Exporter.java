// Stand-in for the native engine's MP4 exporter (libsx-jni with its ffmpeg libraries), which
// is not rebuilt here: ExportJob does the work.
package com.meltatia.androidbridge.shadows;

import com.meltatia.androidbridge.exporter.SXMP4Exporter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;

@Implements(SXMP4Exporter.class)
public class ShadowSXMP4Exporter {

    @RealObject
    SXMP4Exporter real;

    private ExportJob job;

    @Implementation
    protected long nativeCreate(String folder, String filename, int width, int height, int framerate, int bitrate, boolean enableAudio) {
        job = new ExportJob(real, new File(folder, filename + ".mp4"), width, height);
        // The state lives in this per-object shadow; any non-zero handle will do.
        return 1;
    }

    @Implementation
    protected void nativeStart(long nativePtr, String dictionary) {
        job.start();
    }

    @Implementation
    protected void nativeCancel(long nativePtr) {
        job.cancelled = true;
    }

    @Implementation
    protected void nativeRelease(long nativePtr) {
        job.cancelled = true;
        job = null;
    }
}
