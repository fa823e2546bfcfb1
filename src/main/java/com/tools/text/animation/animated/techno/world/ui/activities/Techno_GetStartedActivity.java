/*
 * Start screen that shows a banner and an interstitial ad, opens the main screen on tap and, when
 * online, posts this app's package name to a server and shows up to three randomly chosen listed
 * apps in a grid. A background task parses the JSON reply into the first list and draws entries
 * into the final list. It then messages a main-thread handler, which inflates the link panel and
 * binds the final list through BottomLinkListAdapter. Tapping a grid item asks for confirmation
 * and opens that app's store page, falling back to a web store address when no market handler
 * exists. Back always leads to the exit screen.
 */
package com.tools.text.animation.animated.techno.world.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.tools.text.animation.animated.techno.world.MainActivity;
import com.tools.text.animation.animated.techno.world.R;
import com.tools.text.animation.animated.techno.world.utils.ExitItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Techno_GetStartedActivity extends AppCompatActivity {

    /**
     * Endpoint the package name is posted to; the reply must be a JSON object with a "data" array.
     */
    String link ="http://www.appsite.example/front/home.php";
    AdView mAdView;
    RelativeLayout linkLayout;
    RelativeLayout start_lay;
    InterstitialAd mInterstitialAd;
    /**
     * Every entry parsed from the server reply except this app's own package; filled on the
     * background thread.
     */
    ArrayList<ExitItem.AllLinkData> front_page_link_first_arrary_data = new ArrayList<ExitItem.AllLinkData>();
    /**
     * Up to three entries drawn from the first list; replaced by the background task, then read by
     * the handler and adapter on the main thread.
     */
    ArrayList<ExitItem.AllLinkData> front_page_link_final_arrary_data = new ArrayList<ExitItem.AllLinkData>();
    /**
     * Indices already drawn into the final list, so no entry is picked twice.
     */
    ArrayList<Integer> randomnumber;
    /**
     * Raw response body, set only when the HTTP request returns; otherwise it keeps its earlier
     * value, null on first use.
     */
    @SuppressLint("NewApi")
    String frontserverlink;
    String App_pakage_name;
    /**
     * Holder for the row being bound, shared across getView calls; each call reassigns it before
     * using it.
     */
    RecordHolder recordHolder;

    @Override
    public void onBackPressed() {
        // Back opens the exit screen and finishes this one instead of closing the activity
        // normally.
        startActivity(new Intent(getApplicationContext(),Activity_Exit.class));
        finish();
        return;
    }
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.techno_getstarted_activity);
        // Ad setup failures are swallowed so onCreate continues; start_lay is used right after, so
        // its lookup must have succeeded.
        try {
            linkLayout = findViewById(R.id.link_layout);
            start_lay = findViewById(R.id.start_lay);
            AdmobLoad();
        } catch (Exception e) {
        }

        start_lay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(Techno_GetStartedActivity.this, MainActivity.class));
                // After the main screen is started, the interstitial is shown only if one has
                // already finished loading.
                showIntrestial();
            }
        });
        // mContext must be set before the fetch starts, because getFrontLinkData and
        // watchfrontLink both read it.
        mContext = this;
        if (isOnline()) {
            new FrontLinkDataFetch().execute();
        } else {
            // Offline, the link area is hidden and no request is made.
            linkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the banner and preloads an interstitial; the closed listener requests a new one, so an
     * ad can be ready for the next tap.
     */
    private void AdmobLoad() {
        mAdView = findViewById(R.id.google_ad_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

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

    /**
     * Loads a fresh interstitial into the same instance after the previous one was closed.
     */
    protected void requestreloadintrestial() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
    private void showIntrestial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            // Opens this app's store page through a market URI; if no app handles it, a toast is
            // shown instead. Both paths return false.
            case R.id.menu_like:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    return false;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    return false;
                }
        }
    }

    /**
     * Returns true only when active network info exists and reports connected-or-connecting,
     * available and connected; no active network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return ((netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable()) && cm.getActiveNetworkInfo().isConnected());
    }

    /**
     * Runs the request and the random draw off the main thread, then reports to
     * front_page_link_Handler with what 0 on completion or 99 when an exception escapes.
     */
    private class FrontLinkDataFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {
            try {
                getFrontLinkData();
                if (front_page_link_first_arrary_data.size() > 0) {
                    // Pick up to three distinct random entries
                    Random random = new Random();
                    front_page_link_final_arrary_data = new ArrayList<ExitItem.AllLinkData>(3);
                    randomnumber = new ArrayList<Integer>(3);
                    int i = 0;
                    while (true) {
                        // Stops after three picks or once every entry is used, so a two-entry list
                        // yields two entries and the loop never keeps searching for an unused
                        // index.
                        if (i >= 3 || i >= front_page_link_first_arrary_data.size()) {
                            break;
                        }
                        // Example: with five entries j is in 0..4; a repeated j leaves i
                        // unchanged, so the loop simply draws again.
                        int j = random.nextInt(front_page_link_first_arrary_data.size());
                        if (randomnumber.contains(j)) {
                            randomnumber.contains(j);
                        } else {
                            randomnumber.add(j);
                            front_page_link_final_arrary_data.add(front_page_link_first_arrary_data.get(j));
                            i++;
                        }
                    }
                }
                // Message 0 goes out even when nothing was parsed; the handler checks the size
                // before building any UI.
                front_page_link_Handler.sendMessage(front_page_link_Handler.obtainMessage(0));
            } catch (Exception e) {
                front_page_link_Handler.sendMessage(front_page_link_Handler.obtainMessage(99));
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views; only what 0 is acted on, 99 is ignored.
     */
    private Handler front_page_link_Handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (front_page_link_final_arrary_data.size() > 0) {
                        watchfrontLink(front_page_link_final_arrary_data);
                    }
                    break;
            }
        }
    };

    /**
     * Inflates a link panel into linkLayout, wires its ad label to the policy screen and binds
     * links to the grid. Each call adds another panel.
     */
    private void watchfrontLink(ArrayList<ExitItem.AllLinkData> links) {
        if (links.size() >= 0) {
            linkLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View linkView = inflater.inflate(R.layout.techno_front_link_layout, null);
            linkLayout.addView(linkView);
            GridView gridView = linkView.findViewById(R.id.bottom_gridview);

            TextView ad_txt = linkView.findViewById(R.id.ad_txt);
            ad_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Techno_GetStartedActivity.this, Techno_Policy.class));
                }
            });

            BottomLinkListAdapter adapter = new BottomLinkListAdapter(this.mContext, R.layout.techno_front_listitem, links);
            gridView.setAdapter(adapter);
            return;
        }

    }

    /**
     * Binds each entry's icon and name to a grid row, reusing row views through a RecordHolder
     * stored as the row's tag.
     */
    private class BottomLinkListAdapter extends ArrayAdapter<ExitItem.AllLinkData> {
        ArrayList<ExitItem.AllLinkData> temp_data = new ArrayList<ExitItem.AllLinkData>();
        int layoutId;
        Context context;

        public BottomLinkListAdapter(Context context, int layoutResourceId, ArrayList<ExitItem.AllLinkData> data) {
            super(context, layoutResourceId, data);
            this.layoutId = layoutResourceId;
            this.context = context;
            this.temp_data = data;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A new row gets its holder saved as the tag; a recycled row reads it back, avoiding
            // repeated view lookups.
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutId, parent, false);
                recordHolder = new RecordHolder();
                recordHolder.bottom_icon = row.findViewById(R.id.bottom_icon);
                recordHolder.bottom_name = row.findViewById(R.id.bottom_name);
                recordHolder.app_lay = row.findViewById(R.id.app_lay);
                row.setTag(recordHolder);
            } else {
                recordHolder = (RecordHolder) row.getTag();
            }

            ExitItem.AllLinkData item = temp_data.get(position);
            Glide.with(Techno_GetStartedActivity.this).load(item.getAppIcon()).into(recordHolder.bottom_icon);
            recordHolder.bottom_name.setText(item.getAppName());
            // A TextView must be selected for marquee scrolling to run, so long names can scroll
            // if the row layout uses marquee ellipsizing.
            recordHolder.bottom_name.setSelected(true);

            recordHolder.app_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(Techno_GetStartedActivity.this, R.style.CustomDialogTheme)
                            .setTitle(temp_data.get(position).getAppName())
                            .setMessage("Do you want to open " + temp_data.get(position).getAppName() + " in Google Play Store?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        // Tries the store app first; if no activity handles the
                                        // market URI, the web store URL for the same package is
                                        // opened.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + temp_data.get(position).getPkgName())));
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + temp_data.get(position).getPkgName())));
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });
            return row;
        }
    }

    /**
     * Cached child views of one grid row.
     */
    static class RecordHolder {
        LinearLayout app_lay;
        ImageView bottom_icon;
        TextView bottom_name;

        RecordHolder() {
        }
    }

    /**
     * Posts the package name as a form field, reads the body into frontserverlink and appends each
     * "data" item whose PkgName differs from this app. JSON or encoding errors end parsing early,
     * keeping entries already added, and the HTTP client is shut down in every case.
     */
    private void getFrontLinkData() {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(link);
        JSONObject jsonObject;
        try {

            List<NameValuePair> nameValuePairs = new ArrayList<>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", mContext.getPackageName()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            try
            {
                HttpResponse response = httpClient.execute(httpPost);
                frontserverlink = EntityUtils.toString(response.getEntity());
            }
            catch (Exception e)
            {
                e.toString();
            }
            // If the request threw, frontserverlink is still null here; the exception this causes
            // is not caught below, so it reaches doInBackground, which sends message 99.
            android.util.Log.i("Response : ", frontserverlink);
            jsonObject = new JSONObject(frontserverlink);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                jsonObject = jsonArray.getJSONObject(i);
                String appName = jsonObject.getString("AppName");
                String pkgName = jsonObject.getString("PkgName");
                String appIcon = jsonObject.getString("AppIcon");

                App_pakage_name = getApplicationContext().getPackageName().trim();
                // This app's own package is left out, so it never lists itself.
                if (!pkgName.equals(App_pakage_name)) {
                    ExitItem.AllLinkData allLinkData = new ExitItem.AllLinkData();

                    allLinkData.setAppName(appName);
                    allLinkData.setPkgName(pkgName);
                    allLinkData.setAppIcon(appIcon);

                    front_page_link_first_arrary_data.add(allLinkData);
                    // Called after every addition, so the last call passes the complete filtered
                    // list.
                    ExitItem.AllLinkData.setLinkData(front_page_link_first_arrary_data);
                }
            }
        }
        catch (JSONException e)
        {
            return;
        }
        catch (IOException e)
        {
            return;
        }
        finally
        {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
