/*
 * A RelativeLayout that fills itself with an inflated panel holding a cancel button, a progress
 * bar and a text label, and offers calls to show or hide the panel and report export progress.
 * Every constructor runs init, which attaches the inflated children to this view and keeps
 * references to the three widgets that the public methods then use. Progress is always written to
 * the bar's secondary progress, so setProgress and clearExportProgress act on the same value.
 */
package com.meltatia.androidbridge;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tools.text.animation.animated.techno.world.R;

public class CircularProgressLayout extends RelativeLayout {
    ImageButton btnCancelExport;
    ProgressBar pbExportProgress;
    TextView tvExportProgress;

    public CircularProgressLayout(Context context) {
        super(context);
        init();
    }

    public CircularProgressLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public CircularProgressLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircularProgressLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Passing this with attachToRoot true adds the inflated views as children of this layout
        // and returns this layout, so the findViewById calls search the new children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_circular_progress, this, true);
        btnCancelExport = rootView.findViewById(R.id.btnCancelExport);
        pbExportProgress = rootView.findViewById(R.id.pbExportProgress);
        tvExportProgress = rootView.findViewById(R.id.tvExportProgress);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    public void showExportProgressControls(boolean show) {
        // INVISIBLE keeps the space the layout takes, unlike GONE, and the cancel button is
        // disabled whenever the panel is hidden.
        setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        btnCancelExport.setEnabled(show);
    }

    public void clearExportProgress() {
        pbExportProgress.setSecondaryProgress(0);
    }

    public void updateExportProgressText(String text) {
    	// The colour is set to white again on each update, not once in init.
    	tvExportProgress.setTextColor(getResources().getColor(R.color.white));
        tvExportProgress.setText(text);
    }
    
    public void setProgress(int progress)   {
    	pbExportProgress.setSecondaryProgress(progress);
    }
}
