package com.tools.text.animation.animated.techno.world.ui.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame layout that measures itself in the desired ratio.
 */
public class SquaredFrameLayout extends FrameLayout {

    private double ratio = 1.0D;

    public SquaredFrameLayout(final Context context) {
        super(context);
    }

    public SquaredFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredFrameLayout(final Context context, final AttributeSet attrs,
                              final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquaredFrameLayout(final Context context, final AttributeSet attrs,
                              final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Set the ratio for this view.
     *
     * @param widthRatio  represents the value in x
     * @param heightRatio represents the value in y
     */
    public void setRatio(final double widthRatio, final double heightRatio) {
        // Width divided by height, so 16 by 9 gives about 1.78; a zero height makes the ratio
        // infinite and a zero width makes it zero.
        ratio = widthRatio / heightRatio;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // A zero spec is UNSPECIFIED with size 0; the other spec's size is scaled by the ratio and
        // keeps that spec's mode.
        if (heightMeasureSpec == 0) {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec
                    .getSize(widthMeasureSpec) / ratio), View.MeasureSpec.getMode(widthMeasureSpec)));
        } else if (widthMeasureSpec == 0) {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(
                    heightMeasureSpec) * ratio), View.MeasureSpec.getMode(heightMeasureSpec)),
                    heightMeasureSpec);
        } else {
            final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            int width = widthSize;
            // Fit to the width first: with width 1080 and ratio 16/9, height becomes 607.
            int height = (int) (widthSize * (1.0D / ratio));
            // If the derived height overflows the available height, fit to the height instead:
            // height 500 gives width 888.
            if (height > heightSize) {
                height = heightSize;
                width = (int) (heightSize * ratio);
            }

            // Both dimensions are forced EXACTLY, so children measure against the fitted box, not
            // the parent's offer.
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }
    }
}
