/*
 * Screen for previewing an animated text legend, picking its effect, color and aspect ratio, and
 * exporting it as MP4 or GIF. onCreate sets the legend text on the inherited sxDirectorInput,
 * wires the views, binds an ExportProjectHelper that reports back through exportStarted,
 * exportProgress, exportFinished and exportError, and loads the preview. Effect names arrive
 * asynchronously from an interpreter call made once the bridge reports its data installed, while
 * both picker adapters are attached only on the first pre-draw, together with a fade-in. Three
 * action flags decide what happens to a finished export and are cleared after each finish, error
 * or cancel.
 */
package com.tools.text.animation.animated.techno.world.ex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.rey.material.widget.ProgressView;
import com.meltatia.androidbridge.SXAndroidBridge;
import com.meltatia.androidbridge.models.SXLegendProject;
import com.meltatia.androidbridge.python.SXPythonInterpreter;
import com.meltatia.androidbridge.widgets.SXPreview;
import com.tools.text.animation.animated.techno.world.MainActivity;
import com.tools.text.animation.animated.techno.world.R;
import com.tools.text.animation.animated.techno.world.helpers.ExportProjectHelper;
import com.tools.text.animation.animated.techno.world.introtext.ShowGifActivity;
import com.tools.text.animation.animated.techno.world.introtext.ShowVideoActivity;
import com.tools.text.animation.animated.techno.world.ui.activities.TextBaseActivity;
import com.tools.text.animation.animated.techno.world.ui.adapters.ColorPickerAdapter;
import com.tools.text.animation.animated.techno.world.ui.adapters.EffectPickerAdapter;
import com.tools.text.animation.animated.techno.world.ui.dialogs.SettingsDialogFragment;
import com.tools.text.animation.animated.techno.world.ui.notifications.ExportNotification;
import com.tools.text.animation.animated.techno.world.utils.ShareUtils;

import java.util.Arrays;
import java.util.Random;

/**
 * Implements five callback interfaces so the bridge, the export helper, both pickers and the
 * settings dialog all report into this one activity.
 */
@SuppressLint("NewApi")
public class CreateText_Activity extends TextBaseActivity
        implements SXAndroidBridge.InstallationCallback,
        ExportProjectHelper.Listener,
        EffectPickerAdapter.OnEffectSelectedListener,
        ColorPickerAdapter.OnColorSelectedListener,
        SettingsDialogFragment.SettingsDialogListener {


  // ============================= =======================================================//
  //                              Constants                              //
  // ========================================================================================//

  private static final long ANIM_DURATION = 400;
  // Used to track which action is currently performed on a created legend.
  public static final String ANALYTICS_ACTION_SHARE = "Share";
  public static final String ANALYTICS_ACTION_SHARE_FBM = "Share FBM";
  public static final String ANALYTICS_ACTION_SAVE = "Save";


  // ============================= =======================================================//
  //                              Attributes                             //
  // ========================================================================================//

  LinearLayout lRoot;
  SXPreview lPreview;
  ProgressBar pbEffectProgress;
  RecyclerView rvEffectPicker;
  RecyclerView rvLegendColorPicker;
  AdView mAdView;
  ImageView share_video;

  ImageView share_gif;

  InterstitialAd mInterstitialAd;

  /**
   * Overlay holding circularProgressBar; either export button shows it, and it is hidden again in
   * onResume, in onPause and whenever setExportingUI leaves the exporting state.
   */
  LinearLayout customprogressbar ;
  ProgressView circularProgressBar;


  private EffectPickerAdapter effectPickerAdapter;
  private ColorPickerAdapter legendColorPickerAdapter;
  private ExportProjectHelper exportProjectHelper;

  /**
   * Identifier returned by the get_text_effect_names call, kept so onDestroy can cancel that call;
   * it stays null until onSXDataInstalled runs.
   */
  private String pyCallIdentifier;

  // Used to determine what to do with the export result.
  private boolean saveToFileSelected;
  /**
   * In this class only saveToFileSelected is set true, by both export buttons; exportFinished
   * checks shareSelected first, so sharing wins when both flags are set.
   */
  private boolean shareSelected;
  private boolean fbMessengerShareSelected;


  // Used to store export details for later use.
  private String exportEffect;
  /**
   * Captured in exportStarted from the current aspect ratio and marketing effect name, so edits
   * made while the export runs do not change these recorded values.
   */
  private String exportAspectRatio;

  // ======================================================================================//
  //                            Logical Overrides                          //
  // ======================================================================================//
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
    // The helper is created and its listener registered before any view work, because the button
    // listeners and the bind call further down dereference exportProjectHelper.
    setupExportProjectHelper();
    setContentView(R.layout.create_main);
    AdmobLoad();
    // The legend text comes from MainActivity's static name field and is written into the
    // inherited director input before the preview first loads it.
    sxDirectorInput.project.setLegendText(MainActivity.name);
    share_gif = findViewById(R.id.share_gif);
    share_video = findViewById(R.id.share_video);
    lPreview = findViewById(R.id.lPreview);
    customprogressbar = findViewById(R.id.customprogressbar);
    circularProgressBar = findViewById(R.id.circular_progress);
    mAdView = findViewById(R.id.google_ad_banner);
    AdRequest mAdRequest = new AdRequest.Builder().build();
    mAdView.loadAd(mAdRequest);
    // The progress overlay starts hidden; each export button makes it visible and brings it in
    // front of the preview.
    customprogressbar.setVisibility(View.GONE);
    share_video.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Marks the result for saving, so exportFinished routes the file to showFinishedSnackBar,
        // which opens it in the video viewer.
        saveToFileSelected = true;
        circularProgressBar.start();
        customprogressbar.setVisibility(View.VISIBLE);
        customprogressbar.bringToFront();
        // MP4 export takes its quality from exportPrefHelper, while the GIF export below is
        // started without a quality argument.
        exportProjectHelper.startMP4Export(CreateText_Activity.this, sxDirectorInput,exportPrefHelper.getQuality());
      }
    });

    share_gif.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        saveToFileSelected = true;
        customprogressbar.setVisibility(View.VISIBLE);
        circularProgressBar.start();
        customprogressbar.bringToFront();
        exportProjectHelper.startGIFExport(CreateText_Activity.this, sxDirectorInput);
      }
    });

    // bind views
    lRoot = findViewById(R.id.lRoot);
    pbEffectProgress = findViewById(R.id.pbEffectProgress);
    rvEffectPicker = findViewById(R.id.rvEffectPicker);
    rvLegendColorPicker = findViewById(R.id.rvLegendColorPicker);

    // setup click listener to toggle play/pause.
    lPreview.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        lPreview.togglePause();
      }
    });

    // setup click listener to show the settings dialog
    findViewById(R.id.btnTune).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new SettingsDialogFragment().show(getSupportFragmentManager(), "tune");
        // Playback is paused while the settings dialog is open and restarted in
        // onSettingsDialogDismissed.
        lPreview.pause();
      }
    });

    // setup ExportActionHelper
    exportProjectHelper.bind();

    // Load starting scene and setup UI
    if (savedInstanceState == null) {
      // A random color is picked only on a fresh start: nextInt(7) returns 0 to 6, so only the
      // first seven entries of SXLegendProject.COLORS can be chosen; after recreation the color is
      // left unchanged.
      sxDirectorInput.project.color = SXLegendProject.COLORS[new Random().nextInt(7)].name;
    }
    // Adapters are built with the project's current effect and color preselected, but are attached
    // to their lists only on the first pre-draw in IntroPreDrawListener.
    setupEffectPicker();
    setupLegendColorPicker();
    setUpPreDrawBindings();

    // Register installation callback to retrieve theme data (for the effect names)
    SXAndroidBridge.notifyWhenInstalled(this);
    // Load the starting scene
    startScene();

  }



  /**
   * Creates the interstitial and starts loading it; after each close the listener requests a fresh
   * ad so that showIntrestial can find one loaded again.
   */
  private void AdmobLoad() {
    mInterstitialAd = new InterstitialAd(this);
    mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
    mInterstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
      }

      @Override
      public void onAdClosed() {
        requestreloadintrestial();
      }
    });
    mInterstitialAd.loadAd(new AdRequest.Builder().build());
  }

  protected void requestreloadintrestial() {
    mInterstitialAd.loadAd(new AdRequest.Builder().build());
  }

  private void showIntrestial() {
    // show is called only once an ad has finished loading; otherwise the call does nothing.
    if (mInterstitialAd.isLoaded()) {
      mInterstitialAd.show();
    }
  }

  private void setupExportProjectHelper() {
    exportProjectHelper = new ExportProjectHelper();
    exportProjectHelper.registerListener(this);
  }

  private void setupEffectPicker() {
    this.effectPickerAdapter = new EffectPickerAdapter();
    // The effect is preselected by the numeric id stored in the project, before any effect names
    // exist in the adapter.
    this.effectPickerAdapter.setSelection(sxDirectorInput.project.effect);
    this.effectPickerAdapter.setOnEffectSelectedListener(this);

    this.rvEffectPicker.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    this.rvEffectPicker.setHasFixedSize(true);
    // With a fixed size and no item animator, selection changes rebind items in place without
    // change animations.
    this.rvEffectPicker.setItemAnimator(null);
  }

  private void setupLegendColorPicker() {
    // The color list is the whole SXLegendProject.COLORS array, and the selection is matched by
    // the color name string stored in the project.
    this.legendColorPickerAdapter = new ColorPickerAdapter(Arrays.asList(SXLegendProject.COLORS));
    this.legendColorPickerAdapter.setSelection(sxDirectorInput.project.color);
    this.legendColorPickerAdapter.setOnColorSelectedListener(this);

    rvLegendColorPicker.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    rvLegendColorPicker.setHasFixedSize(true);
    rvLegendColorPicker.setItemAnimator(null);
  }

  /**
   * When the layout is measured, apply an initial layout alpha(0),
   * then start the reveal animation.
   *
   */
  private void setUpPreDrawBindings() {

    lRoot.getViewTreeObserver()
        .addOnPreDrawListener(new IntroPreDrawListener());
  }
  private void startIntroAnimation() {
    // The preview starts fully transparent and fades to opaque after a 500 ms delay lasting
    // ANIM_DURATION (400 ms), so it is fully visible about 900 ms after the first pre-draw.
    lPreview.setAlpha(0);
    lPreview.animate().alpha(1).setStartDelay(500).setDuration(ANIM_DURATION)
        .setInterpolator(DECCELERATE_INTERPOLATOR);
  }

  // ======================================================================================//
  //                              SX Methods                               //
  // ======================================================================================//

  @Override
  public void onSXDataInstalled() {
    // SX Director data is installed, we can fetch the list of available effects
    // and display it in the specific adapter.
    this.pyCallIdentifier = SXPythonInterpreter.executeFunction("get_text_effect_names",
        "director.api.mobile", new String[] {sxDirectorInput.toJson()},
        new SXPythonInterpreter.Listener() {

          @Override
          public void onSuccess(String callIdentifier, final String sxEffects) {
            // runOnUiThread makes sure the adapter and progress bar are touched on the UI thread,
            // whichever thread the interpreter calls back on.
            runOnUiThread(new Runnable() {

              @Override
              public void run() {
                onThemeEffectsRetrieved(sxEffects);
              }
            });
          }

          @Override
          public void onError(String callIdentifier, String error) {
            runOnUiThread(new Runnable() {

              @Override
              public void run() {
                // On failure the loading spinner is hidden and a toast is shown; setEffects is
                // never called, so the picker receives no effect names.
                pbEffectProgress.setVisibility(View.GONE);
                Toast.makeText(CreateText_Activity.this, getString(R.string.error), Toast.LENGTH_LONG).show();
              }
            });
          }
        });

  }

  private void onThemeEffectsRetrieved(String sxEffectsJson) {
    // The result is parsed as a JSON array of strings, for example ["a","b"] becomes a two-element
    // String[], which is handed to the effect picker before the spinner is hidden.
    String[] sxEffects = new Gson().fromJson(sxEffectsJson, String[].class);
    effectPickerAdapter.setEffects(sxEffects);
    pbEffectProgress.setVisibility(View.GONE);

  }


  /**
   * Load the starting scene into the preview with our director input.
   *
   */
  private void startScene() {
    // Sets the spinner animation used by the preview, then loads the scene described by the
    // current director input.
    lPreview.setProgressAnimation(R.anim.spinner_rotation);
    lPreview.load(sxDirectorInput);
  }



  @Override
  public void onColorSelected(SXLegendProject.LegendColor color) {

    // A color change reloads with reset_audio false, while an effect change passes true, so only
    // switching the effect resets the audio.
    sxDirectorInput.project.color = color.name;
    reloadPreview(false);
  }

  @Override
  public void onEffectSelected(int effectId) {
    sxDirectorInput.project.effect = effectId;
    reloadPreview(true);
  }

  private void reloadPreview(boolean reset_audio) {
    lPreview.load(sxDirectorInput, reset_audio);
    // Every edit path (color, effect and a changed aspect ratio) goes through here, so the
    // helper's saved path is reset whenever the project changes.
    exportProjectHelper.resetSavedPath();

  }


  @Override
  public void onBackPressed() {
    // While an export runs, Back cancels it instead of leaving the screen; a second Back after
    // that closes the activity.
    if (exportProjectHelper.isExportRunning()) {
      onCancelExportAction();
    }
    else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    lPreview.start();

    // The overlay is hidden on resume, then the preview is put back, without animation, into the
    // state that matches whether an export is still running.
    customprogressbar.setVisibility(View.GONE);

    setExportingUI(exportProjectHelper.isExportRunning(), false);
  }

  @Override
  protected void onPause() {
    lPreview.pause();
    customprogressbar.setVisibility(View.GONE);
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels the effect-name call started in onSXDataInstalled, using the identifier stored when
    // it was made.
    SXPythonInterpreter.cancelCall(pyCallIdentifier);

    exportProjectHelper.unbind();
    if (exportProjectHelper != null) {
      exportProjectHelper.clearListener();
      exportProjectHelper = null;
    }
  }

  @Override
  public void onSettingsDialogDismissed(SettingsDialogFragment fragment) {
    lPreview.start();

    // The selected aspect ratio is written back each time the dialog closes, but the preview
    // reloads only when the dialog reports that the ratio changed.
    sxDirectorInput.parameters.aspect_ratio = fragment.getSelectedAspectRatio();
    if (fragment.didChangeAspectRatio()) {
      // Reload the preview with the new aspect ratio
      reloadPreview(false);
    }
  }

  // ======================================================================================//
  //                            Export Actions                           //
  // ======================================================================================//

  public void onCancelExportAction() {

    // Cancelling ends like an error does: the preview is restored and all action flags are
    // cleared.
    exportProjectHelper.cancelExport(this);
    setExportingUI(false);
    resetActionFlags();
  }

  // ======================================================================================//
  //                   ExportProjectHelper Implementation                    //
  // ======================================================================================//

  @Override
  public void exportStarted(String filePath, int format) {

    circularProgressBar.getSecondaryProgress();
    setExportingUI(true);
    // Tells ExportNotification whether this export is for saving or sharing; since both export
    // buttons set saveToFileSelected, they produce EXPORT_FOR_SAVE.
    ExportNotification.exportFor = (saveToFileSelected) ? ExportNotification.EXPORT_FOR_SAVE : ExportNotification.EXPORT_FOR_SHARE;
    exportAspectRatio = sxDirectorInput.parameters.aspect_ratio;
    exportEffect = effectPickerAdapter.getCurrentMarketingEffectName();


  }

  @Override
  public void exportProgress(int progress) {
    // The helper's progress value is passed straight to the circular bar without scaling.
    circularProgressBar.setProgress(progress);
  }


  @Override
  public void exportFinished(String fileUri, String mediaType,int progress) {
    setExportingUI(false);
    // Sharing takes precedence over saving; when neither flag is set, the finished file is neither
    // shared nor opened.
    if (shareSelected) {
      shareContent(fileUri, mediaType);
    }
    else if (saveToFileSelected) {
      showFinishedSnackBar(fileUri, mediaType,progress);
    }
    dispatchExportToAnalytics(mediaType, progress);
    // Flags are cleared last so that the sharing, viewing and analytics steps above can still read
    // which action was chosen.
    resetActionFlags();

  }


  @Override
  public void exportError() {

    // On failure a toast is shown, the preview resumes and the flags are cleared, so the next
    // export starts from a clean state.
    Toast.makeText(CreateText_Activity.this, getString(R.string.notif_export_failed), Toast.LENGTH_LONG).show();
    setExportingUI(false);
    resetActionFlags();
  }

  // ======================================================================================//
  //                              Analytics                              //
  // ======================================================================================//

  private void dispatchExportToAnalytics(String outputFormat, int duration) {
    if (shareSelected && fbMessengerShareSelected) {

    }
    else if (shareSelected) {

    }
    else if (saveToFileSelected) {

    }
  }

  // ======================================================================================//
  //                                  UI                                 //
  // ======================================================================================//

  private void resetActionFlags() {
    // The chained assignment sets all three flags to false in one statement.
    shareSelected = fbMessengerShareSelected = saveToFileSelected = false;
  }

  /**
   * Animate the UI to the exporting state.
   *
   * Calls {@link #setExportingUI(boolean, boolean)} with animate = true
   *
   * @param isExporting whether we are starting or stopping an export.
   */
  private void setExportingUI(boolean isExporting) {
    setExportingUI(isExporting, true);
  }

  /**
   * Change the state of the UI to the exporting state, including the preview
   * and the progress bar.
   *
   * @param isExporting whether we are starting or stopping an export.
   * @param animate whether to animate the UI.
   */
  private void setExportingUI(boolean isExporting, boolean animate) {
    // The circular bar is stopped when entering and when leaving the exporting state alike.
    circularProgressBar.stop();

    if (isExporting) {
      // Entering the exporting state seeks the preview to position 4000 and pauses it there, so a
      // fixed frame stays on screen during the export.
      lPreview.seekTo(4000);
      lPreview.pause();

    }
    else {
      // Leaving the exporting state resumes playback and hides the progress overlay.
      lPreview.start();
      customprogressbar.setVisibility(View.GONE);

    }
  }

  private void shareContent(String uri, String format) {
    // Dismiss the current notification
    ExportNotification.cancel(this, ExportNotification.FINISHED_NOTIFICATION_ID);
    // Formats other than mp4 and gif match no case and are not shared, although the finished
    // notification has already been dismissed.
    switch (format) {
      case "mp4":
        shareMP4(uri);
        break;

      case "gif":
        shareGIF(uri);
        break;
    }
  }

  private void shareGIF(String uriString) {
    Uri uri = Uri.parse(uriString);
    if (this.fbMessengerShareSelected) {

    }
    else {
      // Shares through ShareUtils with the image/gif MIME type and the share_legend string as the
      // title.
      ShareUtils.startShareIntent(this, uri, "image/gif", getString(R.string.share_legend));
    }
  }

  private void shareMP4(String uriString) {
    Uri uri = Uri.parse(uriString);
    ShareUtils.startShareIntent(this, uri, "video/mp4", getString(R.string.share_legend));
  }

  private void viewGIF(String path) {

    // The viewer receives the exported file path and a show flag set to false; viewMP4 does the
    // same for ShowVideoActivity.
    startActivity(new Intent(this, ShowGifActivity.class).putExtra("path", path).putExtra("show", false));
  }

  private void viewMP4(String path) {
    startActivity(new Intent(this, ShowVideoActivity.class).putExtra("path", path).putExtra("show", false));
  }

  private void showFinishedSnackBar(String path, String format, int duration) {
    // Export is finished, open the exported item.
    if (format.equals("gif")){

      viewGIF(path);
    }else if (format.equals("mp4")){

      viewMP4(path);
    }
  }

  // ========================================================================================//
  //                                   Other                                 //
  // ========================================================================================//
  class IntroPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    /**
     * Removing the listener first makes this run only before the first drawn frame; returning true
     * lets that frame draw, and the adapters are attached once layout has been measured.
     */
    @Override public boolean onPreDraw() {
      lRoot.getViewTreeObserver()
          .removeOnPreDrawListener(this);
      startIntroAnimation();
      rvLegendColorPicker.setAdapter(legendColorPickerAdapter);
      rvEffectPicker.setAdapter(effectPickerAdapter);
      return true;
    }
  }
}
