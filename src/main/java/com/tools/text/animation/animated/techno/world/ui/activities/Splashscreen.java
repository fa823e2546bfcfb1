/*
 * Shows a splash layout while an interstitial ad loads, then opens Techno_GetStartedActivity.
 * Three paths can open it: the ad being closed, three seconds after the ad fails to load, or a
 * ten-second timeout. ADmob_Watch lets only the first of these act.
 */
package com.tools.text.animation.animated.techno.world.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tools.text.animation.animated.techno.world.R;

public class Splashscreen extends Activity {

    /**
     * True until a path opens the next screen; each path clears it before starting the activity,
     * so the later paths do nothing.
     */
    boolean ADmob_Watch = false;
    private InterstitialAd mInterstitialAd;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_activity);
        StartScreen();
    }

    private void StartScreen() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        ADmob_Watch = true;
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (ADmob_Watch) {
                    Intent intent = new Intent(Splashscreen.this,
                            Techno_GetStartedActivity.class);
                    ADmob_Watch = false;
                    startActivity(intent);
                    finish();

                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (ADmob_Watch) {
                            Intent intent = new Intent(Splashscreen.this,
                                    Techno_GetStartedActivity.class);

                            ADmob_Watch = false;

                            startActivity(intent);
                            finish();
                        }
                    }
                }, 3000);
            }

            @Override
            public void onAdLoaded() {
                // An ad that loads after the timeout has fired is not shown, since the flag is
                // false by then.
                if (mInterstitialAd.isLoaded() && ADmob_Watch) {
                    mInterstitialAd.show();

                }
            }
        });

        // Caps the wait: if no close or failure path has acted within ten seconds, the next screen
        // opens anyway.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (ADmob_Watch) {
                    Intent intent = new Intent(Splashscreen.this,
                            Techno_GetStartedActivity.class);

                    ADmob_Watch = false;

                    startActivity(intent);
                    finish();

                }
            }
        }, 10000);

    }

    @Override
    protected void onDestroy() {
        // A splash left before either delay ends opens nothing later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
