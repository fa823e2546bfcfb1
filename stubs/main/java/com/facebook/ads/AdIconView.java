// Stand-in for Facebook's ad SDK icon view, which no registry reachable here serves: an empty
// view inflated from XML, as there is never an ad.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
