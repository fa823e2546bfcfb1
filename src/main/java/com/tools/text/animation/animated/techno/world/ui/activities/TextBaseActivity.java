/*
 * Base for screens that pass one SXDirectorInput project from activity to activity. onCreate takes
 * it from saved state, otherwise from the launching intent, otherwise creates an empty one, and
 * then sets its aspect ratio from ExportPreferencesHelper. onSaveInstanceState stores it under the
 * same extras key, and startNextActivity attaches it under that key for the next screen. When
 * isFBMessengerReplyFlow is true the next screen is started for a result.
 */
package com.tools.text.animation.animated.techno.world.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.meltatia.androidbridge.models.SXDirectorInput;
import com.meltatia.androidbridge.models.SXLegendProject;
import com.tools.text.animation.animated.techno.world.helpers.ExportPreferencesHelper;

public abstract class TextBaseActivity extends AppCompatActivity {

    protected static final Interpolator DECCELERATE_INTERPOLATOR = new DecelerateInterpolator();
    /**
     * Defaults to false, so startNextActivity uses a plain start unless this is set.
     */
    protected boolean isFBMessengerReplyFlow;
    protected SXDirectorInput<SXLegendProject> sxDirectorInput;
    protected ExportPreferencesHelper exportPrefHelper;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before initSXLegendModel reads the aspect ratio from it.
        exportPrefHelper = new ExportPreferencesHelper(this);
        if (savedInstanceState != null) {
            sxDirectorInput = savedInstanceState.getParcelable("com.tools.text.animation.animated.techno.world.extras.DIRECTOR_INPUT");
        } else {
            sxDirectorInput = getIntent().getParcelableExtra("com.tools.text.animation.animated.techno.world.extras.DIRECTOR_INPUT");
        }

        initSXLegendModel();
    }

    /**
     * Guarantees a non-null input and, on every creation, replaces any restored or passed-in
     * aspect ratio with the stored preference.
     */
    private void initSXLegendModel() {
        if (sxDirectorInput == null) {
            sxDirectorInput = new SXDirectorInput<>(SXLegendProject.class);
        }
        sxDirectorInput.parameters.aspect_ratio = exportPrefHelper.getAspectRatio();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same key onCreate reads, so the input survives activity recreation.
        outState.putParcelable("com.tools.text.animation.animated.techno.world.extras.DIRECTOR_INPUT", sxDirectorInput);
        super.onSaveInstanceState(outState);
    }

    /**
     * Ignores every result, including those for request code 10 from startNextActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Starts the target class from the given activity with the current input attached, using
     * request code 10 in the reply flow.
     */
    public void startNextActivity(Activity from, Class<?> to) {
        Intent intent = new Intent(from, to);
        intent.putExtra("com.tools.text.animation.animated.techno.world.extras.DIRECTOR_INPUT", sxDirectorInput);

        if(isFBMessengerReplyFlow){
            from.startActivityForResult(intent, 10);
        } else {
            from.startActivity(intent);
        }
    }
}
