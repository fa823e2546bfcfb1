/*
 * Reads a path and a delete flag from the launching intent and starts playing that file straight
 * away. Share wraps the file in a content Uri from the app's FileProvider authority and offers it
 * in a chooser. Delete first asks for confirmation, and only "yes" removes the file and finishes.
 */
package com.tools.text.animation.animated.techno.world.introtext;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.tools.text.animation.animated.techno.world.utils.IntentUtils;
import com.tools.text.animation.animated.techno.world.R;

import java.io.File;

/**
 * Plays a single video with back, share and optional delete; deleting reports RESULT_OK.
 */
public class ShowVideoActivity extends AppCompatActivity implements View.OnClickListener {
    boolean showDelete;
    File file;
    ImageButton btn_back,btn_delete,btn_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video);
        // The launching intent must carry extras with a "path"; otherwise a NullPointerException
        // is thrown here or when the File is built below.
        String path=getIntent().getExtras().getString("path");
        // A missing "show" reads as false, which hides the delete button.
        showDelete=getIntent().getExtras().getBoolean("show");
        file=new File(path);
        VideoView videoView=findViewById(R.id.videoView1);
        btn_back=findViewById(R.id.btn_back);
        btn_delete=findViewById(R.id.btn_delete);
        btn_share=findViewById(R.id.btn_share);
        if(!showDelete){
            btn_delete.setVisibility(View.GONE);
        }
        btn_back.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_share.setOnClickListener(this);

        videoView.setVideoPath(path);
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:onBackPressed();break;
            case R.id.btn_delete: open(v);break;
            case R.id.btn_share:
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // paths configured for this authority. The share intent grants the receiver read
                // access to the Uri.
                Uri videoUri = FileProvider.getUriForFile(ShowVideoActivity.this, "com.tools.text.animation.animated.techno.world.provider", file);
                startActivity(Intent.createChooser(IntentUtils.getShareIntent(videoUri, "video/mp4"), "Share Video File"));
                break;
        }
    }

    public void open(View view){
        AlertDialog.Builder alt=new AlertDialog.Builder(ShowVideoActivity.this);
        alt.setMessage("Are you sure,You wanted to make delete this file");
        alt.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // RESULT_OK is set whether or not the file was still there.
                if(file.exists()){
                    file.delete();
                }
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        // With no listener, "No" just dismisses the dialog.
        alt.setNegativeButton("No", null);
        alt.create().show();
    }
}
