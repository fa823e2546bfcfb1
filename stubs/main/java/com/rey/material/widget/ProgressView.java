// Stand-in for the material library's ProgressView (served only as an AAR whose resources need
// the support library's): the platform's ProgressBar, inflated from XML.
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressView extends ProgressBar {

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the view spinning without a known amount. */
    public void start() {
        setVisibility(VISIBLE);
        setIndeterminate(true);
    }

    /** Ends the spin; the view stays, showing its determinate progress. */
    public void stop() {
        setIndeterminate(false);
    }
}
