/*
 * A click on create trims the typed text and, unless it is empty, stores it in the static name
 * before opening CreateText_Activity. Each gallery button opens MyImageActivity with its own file
 * extension as an extra.
 */
package com.tools.text.animation.animated.techno.world;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tools.text.animation.animated.techno.world.ex.CreateText_Activity;
import com.tools.text.animation.animated.techno.world.introtext.MyImageActivity;
import com.tools.text.animation.animated.techno.world.ui.activities.TextBaseActivity;

/**
 * Home screen: the typed text opens the editor, and two entries open the GIF and video galleries.
 */
public class MainActivity extends TextBaseActivity {

    /**
     * The text that CreateText_Activity puts into the legend.
     */
    public static String name;

    EditText etLegendText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        etLegendText = findViewById(R.id.etLegendText);

        findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means text made only of spaces is rejected like empty text.
                String text = etLegendText.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(MainActivity.this, getString(R.string.empty_text), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The text reaches the next screen through this static field rather than the
                // intent, so only the latest value is kept.
                name = text;
                startNextActivity(MainActivity.this, CreateText_Activity.class);
            }
        });
        findViewById(R.id.btnGifGallery).setOnClickListener(new GalleryClick("gif"));
        findViewById(R.id.btnVideoGallery).setOnClickListener(new GalleryClick("mp4"));
    }

    /**
     * One listener class serves both gallery buttons. The extra's key is "extention" and its value
     * is "gif" or "mp4", so the receiving screen must read it under that same key.
     */
    class GalleryClick implements View.OnClickListener {
        private final String extention;

        GalleryClick(String extention) {
            this.extention = extention;
        }

        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainActivity.this, MyImageActivity.class).putExtra("extention", extention));
        }
    }
}
