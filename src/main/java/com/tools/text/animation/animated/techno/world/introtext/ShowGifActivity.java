/*
 * Shows one GIF file full screen, taken from the "path" extra, with back, share and delete buttons
 * routed through onClick. The "show" extra decides whether delete is offered. A confirmed delete
 * removes the file and sets RESULT_OK, so the calling gallery drops the entry. A native banner
 * from the Facebook ads SDK is inflated into a container once it loads. Leaving goes through
 * onBackPressed, which plays a loaded interstitial first and finishes only when that interstitial
 * is dismissed.
 */
package com.tools.text.animation.animated.techno.world.introtext;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.tools.text.animation.animated.techno.world.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowGifActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Copied from the "show" extra; false hides the delete button.
     */
    boolean showDelete;
    /**
     * The file named by the "path" extra, used by both share and delete.
     */
    File file;
    ImageButton btn_back,btn_delete,btn_share;
    public InterstitialAd fbinterstitialAd;
    private NativeBannerAd nativeBannerAd;
    private LinearLayout adView;
    private LinearLayout nativeAdContainer;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_gif);
        // Looked up before the ads start loading, because inflateAd adds the banner into this
        // container when the load completes.
        nativeAdContainer = findViewById(R.id.native_ad_container);
        loadFacebookAds();
        // The extras must exist and hold a non-null "path"; otherwise getExtras or new File throws
        // here.
        String path=getIntent().getExtras().getString("path");
        showDelete=getIntent().getExtras().getBoolean("show");
        file=new File(path);
        ImageView gifImageView=findViewById(R.id.imageView1);
        btn_back=findViewById(R.id.btn_back);
        btn_delete=findViewById(R.id.btn_delete);
        btn_share=findViewById(R.id.btn_share);
        if(showDelete==false){
            btn_delete.setVisibility(View.GONE);
        }
        btn_back.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_share.setOnClickListener(this);

        // The drawable target lets Glide play the GIF animation in the view.
        Glide.with(ShowGifActivity.this).load(path).into(new GlideDrawableImageViewTarget(gifImageView));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:onBackPressed();break;
            case R.id.btn_delete: open(v);break;
            case R.id.btn_share:
                try {
                    // The authority must match a FileProvider declared for the app, and the file
                    // must lie within its configured paths, or getUriForFile throws. Any exception
                    // here is caught, and the share then does nothing.
                    Uri imageUri = FileProvider.getUriForFile(ShowGifActivity.this, "com.tools.text.animation.animated.techno.world.provider", file);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/gif");
                    // Lets the app picked in the chooser read the content URI without needing
                    // storage permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share Image File"));
                }catch(Exception E){
                    E.toString();
                }
                break;
        }
    }
    /**
     * Asks for confirmation. "yes" deletes the file when it is present and sets RESULT_OK even if
     * the file was already gone. It then leaves through onBackPressed, so the result reaches the
     * gallery when the activity finishes.
     */
    public void open(View view){
        AlertDialog.Builder alt=new AlertDialog.Builder(ShowGifActivity.this);
        alt.setMessage("Are you sure,You wanted to make delete this file");
        alt.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(file.exists()){
                    file.delete();
                }
                setResult(Activity.RESULT_OK);
                onBackPressed();
            }
        });
        alt.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alt.create().show();

    }


    /**
     * Starts the native banner and an interstitial. Dismissing the interstitial finishes the
     * activity, which is how a back press ends after the ad has been shown.
     */
    private void loadFacebookAds() {
        LoadNativeBanner();
        fbinterstitialAd = new InterstitialAd(this,getResources().getString(R.string.FB_Intrestial));
        fbinterstitialAd.loadAd();
        fbinterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                finish();
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }
            @Override
            public void onAdLoaded(Ad ad) {
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

    }
    private void LoadNativeBanner() {
        nativeBannerAd = new NativeBannerAd(this,getResources().getString(R.string.FB_Small_Native));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the current banner.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                inflateAd(nativeBannerAd);
            }
            @Override
            public void onAdClicked(Ad ad) {

            }
            @Override
            public void onLoggingImpression(Ad ad) {

            }
            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        nativeBannerAd.loadAd();
    }

    private void inflateAd(NativeBannerAd nativeBannerAd) {

        // Drops any earlier view registration before the ad is bound to a freshly inflated layout.
        nativeBannerAd.unregisterView();
        // Inflated with attachToRoot false so the layout params come from the container, then
        // added explicitly.
        adView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.native_banner_ad_layout, nativeAdContainer, false);
        nativeAdContainer.addView(adView);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeBannerAd, true);
        // Index 0 puts the AdChoices view before any existing children of its container.
        adChoicesContainer.addView(adChoicesView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no call
        // to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Only the title and the call-to-action respond to clicks; the icon view is passed
        // separately for the ad image.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    @Override
    public void onBackPressed() {
        // fbinterstitialAd is created in onCreate. When an ad is ready, finishing waits for
        // onInterstitialDismissed; otherwise the activity ends at once.
        if(fbinterstitialAd.isAdLoaded()){
            fbinterstitialAd.show();
        }else{
            finish();
        }
    }

}
