// Stand-in for Facebook's ad SDK AdChoices view, which no registry reachable here serves: an
// empty view, as there is never an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeBannerAd ad, boolean expandable) {
        super(context);
    }
}
