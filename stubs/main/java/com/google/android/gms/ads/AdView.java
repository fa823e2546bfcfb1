// Stand-in for Google's ad SDK banner view, which no registry reachable here serves: a service
// with no ad to give, so the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** There is never an ad, and no listener is set on a banner, so nothing happens. */
    public void loadAd(AdRequest request) {
    }
}
