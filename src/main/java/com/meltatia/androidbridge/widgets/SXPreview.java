/*
 * Shows a project preview in a FrameLayout, drawing frames onto a TextureView through a background
 * render thread and sizing itself to the project's aspect ratio. Loading stores the director input
 * and waits for the bridge's installation callback. It then either reloads into the existing
 * surface or adds a new TextureView, whose availability callback starts the render thread. A
 * Python call then returns per-asset end times, which drive duration, seeking and asset lookup
 * before the project is sent to the render thread. Once the thread is ready to draw, a
 * Choreographer callback forwards each vsync time to it.
 */
package com.meltatia.androidbridge.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltatia.androidbridge.SXAndroidBridge;
import com.meltatia.androidbridge.models.SXDirectorInput;
import com.meltatia.androidbridge.models.SXProject;
import com.meltatia.androidbridge.python.SXPythonInterpreter;
import com.meltatia.androidbridge.rendering.SXRenderThread;

import java.util.Locale;

@SuppressLint("NewApi")
public class SXPreview extends FrameLayout implements Choreographer.FrameCallback, TextureView
        .SurfaceTextureListener, MediaController.MediaPlayerControl,
        SXAndroidBridge.InstallationCallback, SXRenderThread.Listener {

    /**
     * Caps the render height; the render width comes from the ratio, not the view width. Example:
     * a 16:9 ratio in a 1080-pixel-high view renders at 1137x640.
     */
    public static final int MAX_RENDERING_HEIGHT = 640;
    /**
     * Bundle key under which seekTime, in seconds, is saved and restored.
     */
    public static final String STATE_SEEK_POSITION = "STATE_SEEK_POSITION";

    private TextureView textureView;

    private SXRenderThread sxRenderThread;

    /**
     * Width and height parts of the project ratio, 1:1 until a project is loaded; getRatio divides
     * them.
     */
    private double[] ratio;
    /**
     * Render width and height, written into the director input parameters before each project
     * load.
     */
    private int[] renderDimensions;
    /**
     * Playback time in seconds. It is refreshed from the render thread whenever the position is
     * read, so reloads and saved state resume from it.
     */
    private double seekTime;

    /**
     * End time in seconds of each asset, as returned by the Python call. It is null until that
     * call succeeds and again after unload; the last entry is the duration.
     */
    private double[] assetTimes;

    private View progressView;
    private View pauseView;
    private View errorView;
    private Animation progressViewAnimation;
    private SXDirectorInput sxDirectorInput;
    private Listener listener;
    private boolean isPaused;
    private TextView debugRenderView;
    private TextView debugStateTextView;
    /**
     * Asset index requested before asset times were known, or -1 for none; loadProject turns it
     * into seekTime.
     */
    private int startAsset;
    /**
     * Identifier of the latest Python call, kept so unloadProject can cancel it.
     */
    private String pyCallIdentifier;

    /**
     * Every constructor sets the same defaults: playing, 1:1 ratio, time zero and no pending
     * asset.
     */
    public SXPreview(Context context) {
        super(context);
        isPaused = false;
        ratio = new double[]{1., 1.};
        seekTime = 0.;
        startAsset = -1;
    }

    public SXPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        isPaused = false;
        ratio = new double[]{1., 1.};
        seekTime = 0.;
        startAsset = -1;
    }

    public SXPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isPaused = false;
        ratio = new double[]{1., 1.};
        seekTime = 0.;
        startAsset = -1;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SXPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        isPaused = false;
        ratio = new double[]{1., 1.};
        seekTime = 0.;
        startAsset = -1;
    }

    /**
     * Width over height; for example {16, 9} gives about 1.778.
     */
    private double getRatio() {
        return ratio[0] / ratio[1];
    }

    @Override
    protected void onFinishInflate() {
        // The progress, pause and error children are looked up by framework ids and may each be
        // absent, so every helper that uses them checks for null.
        super.onFinishInflate();
        setKeepScreenOn(true);
        progressView = findViewById(android.R.id.progress);
        pauseView = findViewById(android.R.id.button1);
        errorView = findViewById(android.R.id.message);
    }


    private void setUpRenderDebugViews() {
        // Only created through showDebugViews; it shows render statistics in the bottom-end
        // corner.
        debugRenderView = new TextView(getContext());
        debugRenderView.setBackgroundColor(Color.GRAY);
        addView(debugRenderView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    private void setUpStateTextView() {
        // Only created through showDebugViews; it shows the play or pause state in the
        // bottom-start corner.
        debugStateTextView = new TextView(getContext());
        debugStateTextView.setBackgroundColor(Color.GRAY);
        addView(debugStateTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    public void load(SXProject project) {
        load(new SXDirectorInput(project));
    }

    public void load(SXDirectorInput sxDirectorInput) {
        load(sxDirectorInput, false);
    }

    /**
     * Resets pause to playing, then either relayouts for a new ratio or starts the
     * install-then-render sequence.
     */
    public void load(SXDirectorInput sxDirectorInput, boolean reset) {

        this.sxDirectorInput = sxDirectorInput;
        isPaused = false;
        hidePauseAction();
        // Without reset, the previous seekTime is kept, so a reload resumes where playback was.
        if (reset) {
            seekTime = 0;
        }

        double[] newRatio = sxDirectorInput.parameters.getRatio();
        // When the ratio changes while a render thread exists, only a relayout is requested. The
        // resulting size change reaches onSurfaceTextureSizeChanged, which reloads if the aspect
        // differs.
        if (newRatio[0] != ratio[0] || newRatio[1] != ratio[1]) {
            ratio = newRatio;

            if (sxRenderThread != null) {
                requestLayout();
                return;
            }
        }

        showProgress();
        hideError();

        // Startup continues in onSXDataInstalled once the bridge reports its data is installed.
        SXAndroidBridge.notifyWhenInstalled(this);
    }

    @Override
    public void onSXDataInstalled() {
        startProject();
    }

    private void startProject() {

        // An attached, available TextureView is reused by unloading and loading again. Otherwise a
        // new view is created, and the render thread starts from onSurfaceTextureAvailable.
        if (isTextureViewAttached() && textureView.isAvailable()) {
            unloadProject();
            loadProject();
        } else {
            setUpTextureView();
        }
    }

    private void setUpTextureView() {
        // Removes any previous TextureView first, so only one is ever attached.
        destroySurface();
        textureView = new TextureView(this.getContext());
        textureView.setSurfaceTextureListener(this);
        // Index 0 keeps the surface behind the progress, pause, error and debug overlays.
        addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT));
    }

    private boolean isTextureViewAttached() {
        return indexOfChild(textureView) >= 0;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {

        updateRenderDimensions(width, height);

        // The old size must be read before setSurfaceSize overwrites it.
        int oldHeight = sxRenderThread.getSurfaceHeight();
        int oldWidth = sxRenderThread.getSurfaceWidth();

        sxRenderThread.setSurfaceSize(width, height);

        // Aspects are compared as integer width*100/height. Example: 1080x1920 gives 56 and
        // 1920x1080 gives 177, so a rotation reloads. 1080x1920 to 1080x1900 gives 56 both times
        // and only resizes.
        if (Math.abs(oldWidth * 100 / oldHeight - width * 100 / height) > 1) {
            load(sxDirectorInput);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {

        updateRenderDimensions(width, height);

        // The thread is paced by the display refresh rate; it is started before loadProject so the
        // load message has a handler to reach.
        sxRenderThread = SXRenderThread.newInstance(getDisplayRefreshRate(getContext()), texture,
                width, height);
        sxRenderThread.setListener(this);
        sxRenderThread.start();
        loadProject();
    }

    private void updateRenderDimensions(int width, int height) {

        // Example: ratio 1.0 in a 500-pixel-high view gives 500x500, since 500 is under the cap.
        renderDimensions = new int[]{
                (int) (getRatio() * Math.min(height, MAX_RENDERING_HEIGHT)),
                Math.min(height, MAX_RENDERING_HEIGHT)};
    }

    private void loadProject() {

        // Render size is pushed into the parameters before serialising, so the JSON carries the
        // capped dimensions.
        sxDirectorInput.parameters.width = renderDimensions[0];
        sxDirectorInput.parameters.height = renderDimensions[1];
        final String directorInput = sxDirectorInput.toJson();

        // Asks the Python module for the end time of each element. On success the times are
        // parsed, any pending asset seek is resolved, listeners learn the duration, and only then
        // is the project sent to the render thread.
        pyCallIdentifier = SXPythonInterpreter.executeFunction("get_elements_end_times",
                "director.api.mobile", new String[]{directorInput}, new SXPythonInterpreter
                        .Listener() {
                    @Override
                    public void onSuccess(String identifier, String result) {
                        assetTimes = new Gson().fromJson(result, double[].class);

                        // A seekToAsset made before times arrived is resolved to the asset's start
                        // time (animated) and then cleared.
                        if (startAsset > -1) {
                            seekTime = getTimeForAsset(startAsset, true);
                            startAsset = -1;
                        }

                        notifyDurationReady();
                        updateRenderThread(directorInput);
                    }

                    @Override
                    public void onError(String identifier, String error) {
                        // The error text is not shown; onError only switches to the error view.
                        SXPreview.this.onError(error);
                    }
                });
    }

    private void updateRenderThread(String directorInput) {

        // If the handler is not yet available, the load message is skipped, but play or pause is
        // still applied.
        SXRenderThread.RenderHandler rh = sxRenderThread.getHandler();
        if (rh != null) {
            rh.sendLoadProject(directorInput, seekTime, sxDirectorInput.project.hasAudio());
        }

        // Reapplies the user's pause state, so a reload does not resume a paused preview.
        if (isPaused) {
            sxRenderThread.pause();
        } else {
            sxRenderThread.play();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        unloadProject();
        finishRenderThread(surface);
        // Returning false leaves the SurfaceTexture unreleased by the view; finishRenderThread
        // releases it after the render thread has stopped.
        return false;
    }

    private void unloadProject() {
        // Stops the vsync chain, cancels a pending Python call and clears asset times. After this,
        // duration reads 0 and seekToAsset is deferred through startAsset.
        Choreographer.getInstance().removeFrameCallback(this);
        SXPythonInterpreter.cancelCall(pyCallIdentifier);
        assetTimes = null;
        hidePauseAction();
        resetStatsViews();
        if (listener != null) {
            // Called directly rather than posted, unlike the other listener callbacks.
            listener.onProjectDestroyed();
        }
    }

    private void finishRenderThread(SurfaceTexture surface) {

        if (sxRenderThread != null) {
            SXRenderThread.RenderHandler rh = sxRenderThread.getHandler();
            if (rh != null) {
                rh.sendShutdown();
                try {
                    // Blocks the UI thread until the render thread has processed the shutdown, so
                    // no rendering touches the surface once it is released.
                    sxRenderThread.join();                      // Waits for sendShutdown
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The surface is released only when a handler existed to receive the shutdown.
                surface.release();
            }
            // Cleared even without a handler, so later calls treat the preview as having no render
            // thread.
            sxRenderThread = null;
            Choreographer.getInstance().removeFrameCallback(this);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }


    public void resetStatsViews() {
        if (debugStateTextView != null) {
            debugStateTextView.setText(null);
        }
        if (debugRenderView != null) {
            debugRenderView.setText(null);
        }
    }

    /**
     * Before times are known, the index is stored for loadProject; out-of-range indices are
     * ignored once times exist.
     */
    public void seekToAsset(int assetIndex, boolean animated) {
        if (assetTimes == null) {
            startAsset = assetIndex;
            return;
        }

        if (assetIndex >= 0 && assetIndex < assetTimes.length) {
            double seek = getTimeForAsset(assetIndex, animated);
            // seekTo takes milliseconds; seekTime is then reset to the unrounded seconds value.
            seekTo((int) (seek * 1000));
            seekTime = seek;
        }
    }

    private double getTimeForAsset(int assetIndex, boolean animated) {

        // Example with times {3, 4.5, 10}: asset 1 animated gives 3, and not animated gives min(4,
        // 3.75) = 3.75. Asset 2 not animated gives min(5.5, 7.25) = 5.5.
        double timeOffset = assetIndex > 0 ? assetTimes[assetIndex - 1] : 0.;

        if (!animated) {
            // At most one second into the asset, or its middle if it is shorter
            return Math.min(1. + timeOffset, (assetTimes[assetIndex] - timeOffset) / 2. + timeOffset);
        }
        return timeOffset;
    }

    public int getCurrentAssetIndex() {
        // Returns the first asset whose end, in ms, is after the current position. Example: 3200
        // ms with {3, 4.5, 10} gives 1. A position past the last end falls through to startAsset
        // or 0.
        if (assetTimes != null) {
            int currentPosition = getCurrentPosition();
            for (int i = 0; i < assetTimes.length; i++) {
                if (currentPosition < (int) (assetTimes[i] * 1000)) {
                    return i;
                }
            }
        }
        return startAsset < 0 ? 0 : startAsset;
    }

    /**
     * MediaController support: pausing and seeking are always allowed, and no audio session or
     * buffering is reported.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }


    @Override
    public void start() {
        // Only acts when paused; the state text changes only if a render thread exists.
        if (isPaused) {
            isPaused = false;
            hidePauseAction();
            if (sxRenderThread != null) {
                sxRenderThread.play();
                setStateText("Playing");
            }
        }
    }

    @Override
    public void pause() {
        if (!isPaused) {
            // The flag is set even without a render thread, so updateRenderThread applies the
            // pause on the next load.
            isPaused = true;
            showPauseAction();
            if (sxRenderThread != null) {
                sxRenderThread.pause();
            }
            setStateText("Paused");
        }
    }

    @Override
    public int getDuration() {
        if (assetTimes != null) {
            // Last end time in ms; for example 10.0 seconds gives 10000.
            return (int) (1000 * assetTimes[assetTimes.length - 1]);
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (sxRenderThread != null) {
            // Reading the position also caches it in seekTime for save state and reloads.
            seekTime = sxRenderThread.position();
        }

        return (int) (seekTime * 1000);
    }

    @Override
    public void seekTo(int msec) {
        // Stored even without a render thread, so the next load starts at this time.
        seekTime = msec / 1000.;
        if (this.sxRenderThread != null) {
            sxRenderThread.seek(seekTime);
        }
    }

    @Override
    public boolean isPlaying() {
        // True only while unpaused, past the progress view, and with asset times loaded.
        return !isPaused && isRendering() && assetTimes != null;
    }

    public boolean isRendering() {
        // Rendering is taken to have started once the progress view is no longer visible; a view
        // without one counts as rendering.
        return progressView == null || progressView.getVisibility() != VISIBLE;
    }

    public void togglePause() {
        // Toggling is ignored while the progress view is showing.
        if (!isRendering()) {
            return;
        }

        if (isPaused) {
            start();
        } else {
            pause();
        }
    }

    public void stop() {
        // Hides the loading indicator and removes the TextureView without clearing project or seek
        // state.
        hideProgress();
        destroySurface();
    }

    private boolean destroySurface() {
        // Returns whether a TextureView was actually removed.
        if (isTextureViewAttached()) {
            removeView(textureView);
            return true;
        }
        return false;
    }


    @Override
    public void doFrame(long frameTimeNanos) {
        // Re-posts itself on every vsync while a handler exists, forwarding the frame time.
        // ReadyToDrawRunnable starts the chain; unloadProject and finishRenderThread stop it.
        if (sxRenderThread != null) {
            SXRenderThread.RenderHandler rh = sxRenderThread.getHandler();
            if (rh != null) {
                Choreographer.getInstance().postFrameCallback(this);
                rh.sendDoFrame(frameTimeNanos);
            }
        }
    }

    //SXRenderThread.Listener
    @Override
    public void readyToDraw() {
        // Moves the work to the UI thread, where the vsync chain is started.
        post(new ReadyToDrawRunnable());
    }

    @Override
    public void onRenderDebugUpdate(int fps, int skippedFrame, double renderTime) {

        // Locale.US fixes the decimal point; for example 60, 2, 12.345 gives "60fps-2drop-12.35".
        final String format = String.format(Locale.US,
                "%1$dfps-%2$ddrop-%3$.2f",
                fps, skippedFrame, renderTime);
        post(new Runnable() {
            @Override
            public void run() {
                if (debugRenderView != null) {
                    debugRenderView.setText(format);
                }
            }
        });
    }

    @Override
    public void onFirstFrame() {
        post(new FirstFrameRunnable());
    }

    @Override
    public void onError(String error) {
        // The message is dropped; only the error view is shown.
        post(new ErrorRunnable());
    }


    private void notifyDurationReady() {
        post(new DurationReadyRunnable());
    }

    private void showProgress() {
        if (progressView != null) {
            progressView.setVisibility(VISIBLE);
            // The animation plays only if setProgressAnimation loaded one.
            if (progressViewAnimation != null) {
                progressView.startAnimation(progressViewAnimation);
            }
        }
    }

    private void hideProgress() {
        if (progressView != null) {
            progressView.clearAnimation();
            progressView.setVisibility(GONE);
        }
    }

    private void showPauseAction() {
        // Shown only once rendering has started, since the progress view would otherwise cover the
        // overlay.
        if (pauseView != null && isRendering()) {
            pauseView.setVisibility(VISIBLE);
            // Clearing the listener keeps a pending fade-out from setting the view GONE after this
            // fade-in.
            pauseView.animate().setListener(null).alpha(1).setDuration(150);
        }
    }

    private void hidePauseAction() {
        if (pauseView != null) {
            // The view is made visible so the 150 ms fade to transparent is seen. The listener set
            // afterwards hides it when the fade ends.
            pauseView.setVisibility(VISIBLE);
            pauseView.animate().setListener(null).alpha(0).setDuration(150).setListener(new
                    PauseAnimatorListenerAdapter());
        }
    }

    private void showError() {
        if (errorView != null) {
            errorView.setVisibility(VISIBLE);
        }
    }

    private void hideError() {
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    private void setStateText(String state) {
        if (debugStateTextView != null) {
            debugStateTextView.setText(state);
        }
    }

    public static double getDisplayRefreshRate(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Refresh rate of the default display, in frames per second; it paces the render thread.
        return wm.getDefaultDisplay().getRefreshRate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A raw spec of zero is UNSPECIFIED with size 0; the other dimension is then derived from
        // the ratio, with the other spec's mode.
        if (heightMeasureSpec == 0) {
            // A raw spec of zero with a 1080 AT_MOST width at ratio 16:9 becomes a 607 AT_MOST
            // height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec
                    .getSize(widthMeasureSpec) / getRatio()), MeasureSpec.getMode(widthMeasureSpec)));
        } else if (widthMeasureSpec == 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(heightMeasureSpec)
                    * getRatio()), MeasureSpec.getMode(heightMeasureSpec)), heightMeasureSpec);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // Fits the ratio inside both bounds. A 1080x1920 box at 16:9 gives 1080x607. A
            // 1080x500 box needs 607 > 500, so the width becomes 888, giving 888x500.
            int wantedHeight = (int) (width * (1. / getRatio()));
            if (wantedHeight > height) {
                width = (int) (height * getRatio());
            } else {
                height = wantedHeight;
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    public void setProgressAnimation(int resId) {
        // Ids of 0 or below are ignored, and any previously loaded animation is kept.
        if (resId > 0) {
            progressViewAnimation = AnimationUtils.loadAnimation(getContext(), resId);
        }
    }

    public void showDebugViews(boolean show) {
        // Existing debug views are removed first, so repeated calls never stack duplicates.
        removeView(debugRenderView);
        removeView(debugStateTextView);
        if (show) {
            setUpRenderDebugViews();
            setUpStateTextView();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state with the seek time so a recreated view resumes there on its
        // next load.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putDouble(STATE_SEEK_POSITION, seekTime);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable superState = bundle.getParcelable("superState");
            // Reads 0 if the key is missing.
            seekTime = bundle.getDouble(STATE_SEEK_POSITION);
            state = superState;
        }
        super.onRestoreInstanceState(state);
    }

    //Helper classes for views.animate()
    private class PauseAnimatorListenerAdapter extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            // Hides the overlay only once the fade-out has finished.
            pauseView.setVisibility(GONE);
        }
    }

    //Helper Runnables for posting UI code
    class FirstFrameRunnable implements Runnable {

        @Override
        public void run() {
            // The first frame ends the loading state and clears any earlier error.
            hideProgress();
            hideError();

            // The pause overlay is shown here because showPauseAction does nothing until the
            // progress view is gone.
            if (isPaused) {
                showPauseAction();
            }

            if (listener != null) {
                listener.onFirstFrame();
            }
        }
    }

    class ReadyToDrawRunnable implements Runnable {

        @Override
        public void run() {
            setStateText(isPaused ? "Paused" : "Playing");
            // Starts the vsync chain; doFrame keeps it going while the render thread has a
            // handler.
            Choreographer.getInstance().postFrameCallback(SXPreview.this);

            if (listener != null) {
                listener.onReadyToDraw();
            }
        }
    }

    class ErrorRunnable implements Runnable {
        @Override
        public void run() {
            // Replaces the loading indicator with the error view.
            showError();
            hideProgress();
        }
    }

    class DurationReadyRunnable implements Runnable {

        @Override
        public void run() {
            if (listener != null) {
                // Posted after the Python call, so the listener can read getDuration on the UI
                // thread.
                listener.onDurationReady();
            }
        }
    }

    /**
     * onDurationReady, onFirstFrame and onReadyToDraw arrive through post on the UI thread;
     * onProjectDestroyed is called directly from unloadProject.
     */
    public interface Listener {

        void onDurationReady();

        void onFirstFrame();

        void onReadyToDraw();

        void onProjectDestroyed();
    }
}
