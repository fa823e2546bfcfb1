// Stand-in for Facebook's ad SDK interstitial, which no registry reachable here serves: a service
// with no ad to give. Every load reports "no fill" later on the main thread; nothing is ever
// loaded or shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    /** The listener is read when the failure is delivered, so one set after this call hears it. */
    public void loadAd() {
        mainHandler.post(() -> {
            if (adListener != null) {
                adListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
