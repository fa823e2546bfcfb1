/*
 * Lists the app's saved GIF or MP4 files in a grid, chosen by the "extention" intent extra, and
 * opens a viewer for the tapped file. onCreate sets the title, loads ads and starts getData.
 * getData scans the storage folder on a worker thread, then hands the shared path list to an
 * ImageAdapter on the UI thread. A tap stores its position in pos and starts ShowGifActivity or
 * ShowVideoActivity for a result. When the viewer returns RESULT_OK, that position is removed from
 * the adapter, which also removes it from path.
 */
package com.tools.text.animation.animated.techno.world.introtext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.tools.text.animation.animated.techno.world.R;

import java.io.File;
import java.util.ArrayList;

public class MyImageActivity extends AppCompatActivity {
    GridView gridView;
    /**
     * Filled by getFromSdcard and handed to ImageAdapter by reference, so the activity and the
     * adapter see the same entries.
     */
    ArrayList<String> path = new ArrayList<String>();
    static File[] listFile;
    String extention;
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    TextView textView1;
    /**
     * Position of the tapped cell that is waiting for a viewer's result; -1 means none, so a stray
     * result removes nothing.
     */
    int pos=-1;
    private ImageAdapter imageAdapter;

    public MyImageActivity() {
        path.clear();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes remove the tapped entry and then reset pos, so a repeated result
        // cannot remove a second entry.
        if(resultCode==Activity.RESULT_OK && pos!=-1 ) {
            switch (requestCode) {
                case 111:{
                    imageAdapter.deleteData(pos);
                    pos=-1;
                }break;
                case 112:{
                    imageAdapter.deleteData(pos);
                    pos=-1;
                }break;

            }
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_image);
        AdmobLoad();
        // The extras must hold "extention". Any value other than gif or mp4 keeps the default
        // title and gives an empty grid, because getFromSdcard then adds nothing.
        extention=getIntent().getExtras().getString("extention");
        textView1=findViewById(R.id.textView1);
        if(extention.equals("gif")){
            textView1.setText("Gif Gallery");
        }else if(extention.equals("mp4")){
            textView1.setText("Video Gallery");
        }
        gridView = findViewById(R.id.gallryGridView);
        ImageView imageView=findViewById(R.id.gridbackimageView1);
        imageView.setOnClickListener(new GridImgBackClick());
        // From Honeycomb on, AsyncTask runs tasks one after another by default, so the thread-pool
        // executor is requested to run this scan in parallel with other tasks.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            new getData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            new getData().execute();
        }
    }



    /**
     * Loads the banner and prepares an interstitial. The interstitial's listener requests a new ad
     * each time one is closed, so a loaded ad is ready for the next showIntrestial call.
     */
    private void AdmobLoad() {
        mAdView = findViewById(R.id.google_ad_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Prepare an Interstitial Ad Listener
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
        // Call the function to load Ad
        requestreloadintrestial();
    }

    protected void requestreloadintrestial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load Interstitial ad
        mInterstitialAd.loadAd(adRequest);
    }

    private void showIntrestial(){
        // Shows nothing when no ad has finished loading yet.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }



    class GridClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Stored before the viewer is launched, so onActivityResult knows which entry to drop.
            pos=position;
            if (pos%2==0) {
                if(extention.equals("gif")){
                    // The "show" flag makes the viewer offer its delete button; request code 111
                    // marks GIF results and 112 marks video results.
                    startActivityForResult(new Intent(getApplicationContext(), ShowGifActivity.class).putExtra("path", path.get(position)).putExtra("show",true),111);
                }else if(extention.equals("mp4")){
                    startActivityForResult(new Intent(getApplicationContext(), ShowVideoActivity.class).putExtra("path", path.get(position)).putExtra("show",true), 112);
                }

            }else{
                if(extention.equals("gif")){
                    startActivityForResult(new Intent(getApplicationContext(), ShowGifActivity.class).putExtra("path", path.get(position)).putExtra("show",true),111);
                }else if(extention.equals("mp4")){
                    startActivityForResult(new Intent(getApplicationContext(), ShowVideoActivity.class).putExtra("path", path.get(position)).putExtra("show",true), 112);
                }
            }

        }
    }


    class GridImgBackClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    public void getFromSdcard() {
        // Looks in a folder named by the app_name string under external storage; when that folder
        // is missing or is not a directory, path stays as it was.
        File file = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        if (file.isDirectory()) {
            listFile = file.listFiles();
            for (File file1 : listFile) {
                if(extention.equals("gif")){
                    // Matches the suffix text anywhere in the absolute path, so each listed file
                    // is tested only against the chosen type.
                    if(file1.getAbsoluteFile().toString().contains(".gif")){
                        path.add(file1.getAbsolutePath());
                    }
                }else if(extention.equals("mp4")){
                    if(file1.getAbsoluteFile().toString().contains(".mp4")){
                        path.add(file1.getAbsolutePath());
                    }
                }
            }
        }

    }

    /**
     * onPreExecute shows a progress dialog on the UI thread and doInBackground scans storage on a
     * worker thread. onPostExecute then dismisses the dialog and attaches the grid; the Boolean
     * result is not used to choose anything.
     */
    public class getData extends AsyncTask<Void, Void, Boolean> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(MyImageActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            pd.setMessage("Please Wait...");
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            getFromSdcard();
            return false;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                if (path != null && path.size() >= 0) {
                    // The adapter shares this list, so later deleteData calls change path too.
                    imageAdapter = new ImageAdapter(MyImageActivity.this, path,
                            extention);
                    gridView.setAdapter(imageAdapter);
                    // Clicks are wired only once an adapter exists, so no tap can read path before
                    // it is filled.
                    gridView.setOnItemClickListener(new GridClick());

                }
            } catch (Exception E) {
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
