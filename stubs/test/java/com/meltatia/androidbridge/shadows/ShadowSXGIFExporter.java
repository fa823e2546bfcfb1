// Stand-in for the native engine's GIF exporter (libsx-jni with its ffmpeg libraries), which
// is not rebuilt here: ExportJob does the work.
package com.meltatia.androidbridge.shadows;

import com.meltatia.androidbridge.exporter.SXGIFExporter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;

@Implements(SXGIFExporter.class)
public class ShadowSXGIFExporter {

    @RealObject
    SXGIFExporter real;

    private ExportJob job;

    @Implementation
    protected long nativeCreate(String folder, String filename, int width, int height, int loopCount) {
        job = new ExportJob(real, new File(folder, filename + ".gif"), width, height);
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
