package com.tools.text.animation.animated.techno.world.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tools.text.animation.animated.techno.world.R;

/**
 * Shows the app's privacy policy, opened by the start screen's "ad" label.
 */
public class Techno_Policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout; everything shown comes from activity_policy.
        setContentView(R.layout.activity_policy);
    }
}
