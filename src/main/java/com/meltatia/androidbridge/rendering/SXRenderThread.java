/*
 * Owns the engine's renderer for one SurfaceTexture on a looper thread. run creates the Surface
 * and the renderer, then publishes the RenderHandler that start waits for. Loads, frames, resizes
 * and shutdown arrive as messages, so every native call runs on this thread. play, pause and seek
 * only change a clock guarded by this object. Each frame advances that clock from the timestamps
 * it is sent, draws, and reports to the Listener.
 */
package com.meltatia.androidbridge.rendering;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

/**
 * Thread with its own Looper that owns the engine's renderer for one surface texture. The UI thread
 * drives it through its RenderHandler (load, frame, shutdown) and the playback calls; results come
 * back through the Listener, from this thread.
 */
public class SXRenderThread extends Thread {

    /**
     * Every callback comes from the render thread. readyToDraw or onError follows each load,
     * onFirstFrame comes with the first draw after a successful load, and onRenderDebugUpdate
     * arrives about once a second.
     */
    public interface Listener {
        void readyToDraw();

        void onRenderDebugUpdate(int fps, int skippedFrames, double renderTime);

        void onFirstFrame();

        void onError(String error);
    }

    /**
     * Display refresh rate in frames per second, used only to turn the time between two frames
     * into a count of skipped display frames.
     */
    private final double refreshRate;
    private final SurfaceTexture texture;
    private volatile int surfaceWidth;
    private volatile int surfaceHeight;

    /**
     * Published by run under ready and read without a lock; it is null before the looper starts
     * and again after it quits.
     */
    private volatile RenderHandler handler;
    private final Object ready = new Object();
    private Listener listener;
    private Surface surface;
    private long nativePtr;

    // Playback clock, in seconds; guarded by this.
    private double position;
    private boolean playing;
    /**
     * Zero means there is no earlier frame, so the next playing frame only sets the baseline and
     * does not move position; play resets it so paused time is not added.
     */
    private long lastFrameNanos;
    private boolean firstFramePending;

    // Debug statistics, gathered over about one second.
    private long statsStartNanos;
    private int statsFrames;
    private int statsSkipped;
    private double statsRenderMillis;

    private SXRenderThread(double refreshRate, SurfaceTexture texture, int width, int height) {
        super("SXRenderThread");
        this.refreshRate = refreshRate;
        this.texture = texture;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    public static SXRenderThread newInstance(double refreshRate, SurfaceTexture texture, int width, int height) {
        return new SXRenderThread(refreshRate, texture, width, height);
    }

    /**
     * Returns once the thread's looper is ready, so a load sent right after finds the handler.
     */
    @Override
    public void start() {
        // The wait loops on handler so a spurious wakeup checks again; an interrupt returns early,
        // possibly with handler still null.
        super.start();
        synchronized (ready) {
            while (handler == null) {
                try {
                    ready.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    @Override
    public void run() {
        // The looper must exist before the RenderHandler is built, because a Handler binds to the
        // looper of the thread that creates it.
        Looper.prepare();
        surface = new Surface(texture);
        // The renderer is created before the handler is published, so no message can reach a zero
        // handle.
        nativePtr = nativeCreate(surface, surfaceWidth, surfaceHeight);
        synchronized (ready) {
            handler = new RenderHandler(this);
            ready.notifyAll();
        }
        // Blocks until shutdown quits the looper; the handler is then cleared so getHandler
        // reports null again.
        Looper.loop();
        handler = null;
    }

    /**
     * @return the handler of this thread, or null until its looper runs.
     */
    public RenderHandler getHandler() {
        return handler;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized void play() {
        playing = true;
        lastFrameNanos = 0;
    }

    public synchronized void pause() {
        playing = false;
    }

    public synchronized void seek(double time) {
        position = time;
    }

    public synchronized double position() {
        return position;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    /**
     * The fields change at once for the getters, while the native resize is queued behind messages
     * already sent. Before the handler exists only the fields change, and run reads them for
     * nativeCreate.
     */
    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        RenderHandler rh = handler;
        if (rh != null) {
            rh.sendMessage(rh.obtainMessage(RenderHandler.MSG_SURFACE_SIZE, width, height));
        }
    }

    private void loadProject(String directorInput, double seekTime, boolean hasAudio) {
        seek(seekTime);
        if (nativeLoadProject(nativePtr, directorInput, seekTime, hasAudio)) {
            synchronized (this) {
                firstFramePending = true;
            }
            if (listener != null) {
                listener.readyToDraw();
            }
        } else if (listener != null) {
            listener.onError("Could not load the project");
        }
    }

    private void doFrame(long frameTimeNanos) {
        double time;
        boolean first;
        int skipped = 0;
        // Clock and flags are read under the same lock as play, pause and seek, so they see one
        // consistent state; the native draw runs after the lock is released.
        synchronized (this) {
            if (playing) {
                if (lastFrameNanos > 0) {
                    long elapsed = frameTimeNanos - lastFrameNanos;
                    // Example at refreshRate 60: frames 50 ms apart add 0.05 s to position and
                    // give round(0.05 * 60) - 1 = 2 skipped frames, while frames one refresh apart
                    // give 0.
                    position += elapsed / 1e9;
                    // Frames of the display that passed without one of ours.
                    skipped = Math.max(0, (int) Math.round(elapsed * refreshRate / 1e9) - 1);
                }
                lastFrameNanos = frameTimeNanos;
            }
            time = position;
            // The flag is cleared even when no listener is set, so onFirstFrame fires at most once
            // per successful load.
            first = firstFramePending;
            firstFramePending = false;
        }

        long renderStart = System.nanoTime();
        nativeDrawFrame(nativePtr, time);
        long renderEnd = System.nanoTime();

        if (listener == null) {
            return;
        }
        if (first) {
            listener.onFirstFrame();
        }

        statsFrames++;
        statsSkipped += skipped;
        statsRenderMillis += (renderEnd - renderStart) / 1e6;
        // The first frame ever only opens the window. Once a window spans a second, the average
        // divides by statsFrames, which is at least one at that point.
        if (statsStartNanos == 0) {
            statsStartNanos = renderEnd;
        } else if (renderEnd - statsStartNanos >= 1000000000L) {
            listener.onRenderDebugUpdate(statsFrames, statsSkipped, statsRenderMillis / statsFrames);
            statsStartNanos = renderEnd;
            statsFrames = 0;
            statsSkipped = 0;
            statsRenderMillis = 0;
        }
    }

    /**
     * The native renderer is released before the Surface it draws to, and quitting the looper
     * makes Looper.loop in run return.
     */
    private void shutdown() {
        nativeRelease(nativePtr);
        nativePtr = 0;
        surface.release();
        Looper.myLooper().quit();
    }

    public static class RenderHandler extends Handler {
        static final int MSG_LOAD_PROJECT = 1;
        static final int MSG_DO_FRAME = 2;
        static final int MSG_SURFACE_SIZE = 3;
        static final int MSG_SHUTDOWN = 4;

        private final SXRenderThread thread;

        RenderHandler(SXRenderThread thread) {
            this.thread = thread;
        }

        public void sendLoadProject(String directorInput, double seekTime, boolean hasAudio) {
            // The three values travel boxed in an Object array, and handleMessage reads them back
            // by position, so the order here must match.
            sendMessage(obtainMessage(MSG_LOAD_PROJECT, new Object[]{directorInput, seekTime, hasAudio}));
        }

        public void sendDoFrame(long frameTimeNanos) {
            // A Message carries two int arguments, so the 64-bit timestamp is split: its high half
            // goes in arg1 and its low half in arg2.
            sendMessage(obtainMessage(MSG_DO_FRAME, (int) (frameTimeNanos >> 32), (int) frameTimeNanos));
        }

        public void sendShutdown() {
            sendMessage(obtainMessage(MSG_SHUTDOWN));
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_PROJECT:
                    Object[] args = (Object[]) msg.obj;
                    thread.loadProject((String) args[0], (Double) args[1], (Boolean) args[2]);
                    break;
                case MSG_DO_FRAME:
                    // The low half is masked to 32 bits before the OR. An arg2 with its top bit
                    // set is negative as an int and would otherwise sign-extend and overwrite
                    // every high bit.
                    thread.doFrame(((long) msg.arg1 << 32) | (msg.arg2 & 0xFFFFFFFFL));
                    break;
                case MSG_SURFACE_SIZE:
                    thread.nativeSetSurfaceSize(thread.nativePtr, msg.arg1, msg.arg2);
                    break;
                case MSG_SHUTDOWN:
                    thread.shutdown();
                    break;
            }
        }
    }

    private native long nativeCreate(Surface surface, int width, int height);

    private native boolean nativeLoadProject(long nativePtr, String directorInput, double seekTime, boolean hasAudio);

    private native void nativeDrawFrame(long nativePtr, double time);

    private native void nativeSetSurfaceSize(long nativePtr, int width, int height);

    private native void nativeRelease(long nativePtr);
}
