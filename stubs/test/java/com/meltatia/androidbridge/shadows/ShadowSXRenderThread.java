// Stand-in for the native engine's renderer (libsx-jni), which is not rebuilt here: it takes a
// project it can read and draws nothing (nativeDrawFrame and the others stay unshadowed no-ops).
package com.meltatia.androidbridge.shadows;

import android.view.Surface;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meltatia.androidbridge.rendering.SXRenderThread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SXRenderThread.class)
public class ShadowSXRenderThread {

    @Implementation
    protected long nativeCreate(Surface surface, int width, int height) {
        return 1;
    }

    /** True for a director input JSON that holds a "project" object. */
    @Implementation
    protected boolean nativeLoadProject(long nativePtr, String directorInput, double seekTime, boolean hasAudio) {
        try {
            JsonElement project = JsonParser.parseString(directorInput).getAsJsonObject().get("project");
            return project != null && project.isJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
