/*
 * Wraps a native task object in a Java thread. The constructor allocates the object, the
 * add*Argument calls append arguments to it, and run() hands the pointer to nativeRun on the new
 * thread. The private onSuccess, onError and onProgress methods pass results to the listener until
 * cancel() clears it. Every access to nativePtr goes through this object's lock, and setting it to
 * zero hands over ownership, so arguments must be added before start().
 */
package com.meltatia.androidbridge.task;

public class SXTaskRequest extends Thread {

    public interface Listener {

        void onSuccess(String output);

        void onError(String error);

        void onProgress(double progress);
    }

    /**
     * Time of the last delivered progress; it starts at construction, so progress arriving in the
     * first second is dropped.
     */
    private long    progressUpdate = System.currentTimeMillis();
    private boolean cancelled;

    private long     nativePtr;
    private Listener listener;

    public SXTaskRequest(String name, boolean sleep, Listener listener) {
        nativePtr = nativeCreate(name, sleep);
        // Zero is the native side's failure value; the object is never built without a native
        // task.
        if (nativePtr == 0) {
            throw new RuntimeException("Could not allocate TM::TaskRequest");
        }
        this.listener = listener;
        cancelled = false;
    }

    public synchronized void addIntArgument(int value) {
        if (nativePtr != 0) {
            nativeAddIntArgument(nativePtr, value);
        }
    }

    public synchronized void addStringArgument(String value) {
        if (nativePtr != 0) {
            nativeAddStringArgument(nativePtr, value);
        }
    }

    @Override
    public void run() {
        if (nativePtr != 0) {
            long ptr;
            // Taking the pointer and zeroing it under the lock moves ownership to nativeRun, so a
            // concurrent release() or add call then finds zero and does nothing.
            synchronized (this) {
                ptr = nativePtr;
                nativePtr = 0;
            }
            // Runs outside the lock, so cancel() and the other synchronized calls from other
            // threads don't wait for the task to finish.
            nativeRun(ptr);
        }
    }

    public synchronized void cancel() {
        cancelled = true;
        // With the listener gone, every later callback is a silent no-op.
        listener = null;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    /**
     * Does nothing after run() has taken the pointer or after an earlier release, since the field
     * is then zero.
     */
    public synchronized void release() {
        if (nativePtr != 0) {
            nativeRelease(nativePtr);
            nativePtr = 0;
        }
    }

    private synchronized void onSuccess(String output) {
        if (listener != null) {
            listener.onSuccess(output);
        }
    }

    private synchronized void onError(String error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    private synchronized void onProgress(double ratio) {
        if (listener != null) {
            long now = System.currentTimeMillis();
            // Limits progress to one call per second: with the last one at t=0, a call at t=1000
            // ms is dropped and one at t=1001 ms is delivered.
            if (now - progressUpdate > 1000) {
                progressUpdate = now;
                listener.onProgress(ratio);
            }
        }
    }

    private native long nativeCreate(String classPath, boolean throttle);

    private native void nativeAddStringArgument(long ptr, String value);

    private native void nativeAddIntArgument(long ptr, int value);

    private native void nativeRun(long ptr);

    private native void nativeRelease(long ptr);
}
