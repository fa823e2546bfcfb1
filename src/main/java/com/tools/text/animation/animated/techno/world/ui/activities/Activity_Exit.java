/*
 * Shows an exit screen with two lists of other apps fetched from a server, plus banner ads and a
 * back-press dialog. onCreate checks connectivity and starts two background tasks. Each task posts
 * this app's package name, parses the JSON reply into AllLinkData entries (dropping this app's own
 * package), shuffles them into a final list and sends a message to handle_link_exit. That handler
 * runs on the main thread and binds the shuffled list to the ListView or GridView through an
 * adapter. Clicking a row asks whether to open that app in the Play Store, and pressing back shows
 * a dialog to return to the start screen or quit.
 */
package com.tools.text.animation.animated.techno.world.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.StrictMode.ThreadPolicy;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tools.text.animation.animated.techno.world.R;
import com.tools.text.animation.animated.techno.world.utils.ExitItem.AllLinkData;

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
public class Activity_Exit extends Activity {

    /**
     * Set to this activity in onCreate before the tasks start; the fetch methods read the package
     * name from it, so it must not be null when they run.
     */
    Context context;

    ListView listView_exit;
    GridView gridview_exit;

    /**
     * Raw body of the latest server reply; each fetch method writes it and then parses it.
     */
    String serverstring;
    /**
     * This app's trimmed package name, used to drop the app itself from the fetched lists.
     */
    String appPkg_name;

    Dialog dialog;

    /**
     * Indices already taken during a shuffle; a new list is made at the start of each shuffle.
     */
    ArrayList<Integer> randomArrary;

    /**
     * Holder of the row most recently bound by ListViewAdapter; reassigned on every getView call.
     */
    RecordHolder recordHolder;
    /**
     * Holder of the cell most recently bound by GridViewAdapter; reassigned on every getView call.
     */
    GridView_RecordHolder gridViewRecordHolder;

    /**
     * Endpoints that the two fetch methods post to; each must reply with a JSON object holding a
     * data array.
     */
    String listview_allapplink = "http://www.apps-server.example/exit/listviewexit.php";
    String gridview_allapplink = "http://www.apps-server.example/exit/gridviewexit.php";

    /**
     * Entries in server order, filled by getExitListviewLinkData; the final list holds the same
     * entries in shuffled order and is the one the list view shows.
     */
    ArrayList<AllLinkData> listview_firstarrary_data_exit = new ArrayList<AllLinkData>();
    ArrayList<AllLinkData> listview_finalarrary_data_exit = new ArrayList<AllLinkData>();

    /**
     * Grid counterparts of the list fields above, filled by getExitGridviewLinkData and shuffled
     * by the grid task.
     */
    ArrayList<AllLinkData> gridview_firstarrary_data_exit = new ArrayList<AllLinkData>();
    ArrayList<AllLinkData> gridview_finalarrary_data_exit = new ArrayList<AllLinkData>();

    /**
     * Created while the activity is constructed on the main thread, so messages sent from the
     * background tasks are handled there, where views may be changed. A what of 0 binds the list
     * view and 1 binds the grid view; 99, sent when a task throws, falls to default and changes
     * nothing.
     */
    private Handler handle_link_exit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // An empty list leaves the list view without an adapter.
                    if (listview_finalarrary_data_exit.size() > 0) {
                        watchListViewLink(listview_finalarrary_data_exit);
                    }

                    break;
                case 1:

                    if (gridview_finalarrary_data_exit.size() > 0) {
                        watchGridviewViewLink(gridview_finalarrary_data_exit);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.techno_exit_layout);

        context = this;

        Admobload();

        // Without a connection neither task is started and only the alert appears.
        if (isOnline()) {

            new AllListViewLinkDataFetch().execute();
            new AllGridViewLinkDataFetch().execute();

        } else {
            dialog_message("Please Connect Internet !!!!");
        }
    }

    /**
     * Runs the list fetch and shuffle off the main thread and passes the result back only through
     * handle_link_exit; onPreExecute and onPostExecute add nothing.
     */
    private class AllListViewLinkDataFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                getExitListviewLinkData();

                if (listview_firstarrary_data_exit.size() > 0) {

                    int index = 0;
                    Random random = new Random();

                    listview_finalarrary_data_exit = new ArrayList<AllLinkData>(
                            listview_firstarrary_data_exit.size());

                    randomArrary = new ArrayList<Integer>(listview_firstarrary_data_exit.size());

                    // Shuffle: pick unused random indices until every entry is taken
                    while (index < listview_firstarrary_data_exit.size()) {

                        // Rejection sampling: with 3 entries, the draws 2, 2, 0, 1 give the order
                        // [2, 0, 1], because the second 2 is skipped. Each index is used once, so
                        // the final list is a permutation of the first.
                        int key = random.nextInt(listview_firstarrary_data_exit.size());

                        if (randomArrary.contains(key)) {
                            continue;
                        }

                        randomArrary.add(key);

                        listview_finalarrary_data_exit.add(listview_firstarrary_data_exit.get(key));

                        index++;
                    }
                }

                // Sent even when nothing was fetched; the handler then finds an empty list and
                // binds nothing.
                handle_link_exit.sendMessage(handle_link_exit.obtainMessage(0));

            } catch (Exception e) {

                // Any exception in fetching or shuffling sends 99, which the handler ignores, so
                // the list stays empty on screen.
                handle_link_exit.sendMessage(handle_link_exit.obtainMessage(99));
            }

            return null;
        }

    }

    /**
     * Follows the same steps as the list task, using the grid endpoint and grid lists and ending
     * in message 1.
     */
    private class AllGridViewLinkDataFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                getExitGridviewLinkData();

                if (gridview_firstarrary_data_exit.size() > 0) {

                    int index = 0;
                    Random random = new Random();

                    gridview_finalarrary_data_exit = new ArrayList<AllLinkData>(
                            gridview_firstarrary_data_exit.size());
                    randomArrary = new ArrayList<Integer>(gridview_firstarrary_data_exit.size());

                    // Shuffle: pick unused random indices until every entry is taken
                    while (index < gridview_firstarrary_data_exit.size()) {

                        int key = random.nextInt(gridview_firstarrary_data_exit.size());

                        if (randomArrary.contains(key)) {
                            continue;
                        }

                        randomArrary.add(key);

                        gridview_finalarrary_data_exit.add(gridview_firstarrary_data_exit.get(key));

                        index++;
                    }
                }
                handle_link_exit.sendMessage(handle_link_exit.obtainMessage(1));


            } catch (Exception e) {
                handle_link_exit.sendMessage(handle_link_exit.obtainMessage(99));
            }

            return null;
        }

    }

    /**
     * Binds each AllLinkData to a row of the given layout and reuses recycled rows through a
     * RecordHolder kept in the row's tag.
     */
    private class ListViewAdapter extends ArrayAdapter<AllLinkData> {

        Context context;
        int ResourceId_layout;
        ArrayList<AllLinkData> exit_data = new ArrayList<AllLinkData>();

        public ListViewAdapter(Context context, int resource, ArrayList<AllLinkData> listview_data) {
            super(context, resource, listview_data);

            ResourceId_layout = resource;
            this.context = context;
            exit_data = listview_data;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View row = convertView;

            // A new row is inflated and its views are looked up once; a recycled row gets them
            // back from its tag, which avoids findViewById calls while scrolling.
            if (row == null) {
                // The cast needs the adapter to be built with an Activity context;
                // watchListViewLink passes this activity.
                LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
                row = inflater.inflate(ResourceId_layout, parent, false);

                recordHolder = new RecordHolder();

                recordHolder.exit_page_appicon = row.findViewById(R.id.exit_page_appicon);
                recordHolder.exit_page_appName = row.findViewById(R.id.exit_page_appname);
                recordHolder.exit_card_view1 = row.findViewById(R.id.card_view1);

                row.setTag(recordHolder);

            } else {
                recordHolder = (RecordHolder) row.getTag();
            }

            AllLinkData listviewdata = exit_data.get(position);

            // Glide loads the icon from the entry's icon string and shows icon128 until it
            // arrives.
            Glide.with(Activity_Exit.this).load(listviewdata.getAppIcon()).centerCrop()
                    .placeholder(R.drawable.icon128).crossFade()
                    .into(recordHolder.exit_page_appicon);

            recordHolder.exit_page_appName.setText(listviewdata.getAppName());
            recordHolder.exit_page_appName.setTextSize(18);

            // The listener is set again on every bind, so a recycled card acts on its current
            // position and not on the one it was first made for.
            recordHolder.exit_card_view1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    new AlertDialog.Builder(Activity_Exit.this, R.style.CustomDialogTheme)
                            .setTitle(exit_data.get(position).getAppName()).setMessage("Do you want to open " + exit_data.get(position).getAppName() + " in Google Play Store?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The market scheme opens the store app. If no activity
                                    // handles it, startActivity throws ActivityNotFoundException
                                    // and the store's web page for the same package id is opened
                                    // instead.
                                    try {
                                        startActivity(new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + exit_data.get(position).getPkgName())));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + exit_data.get(position).getPkgName())));
                                        dialog.dismiss();
                                    }
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

                }

            });

            return row;
        }

    }

    /**
     * Binds cells the same way as ListViewAdapter, using the grid item layout and
     * GridView_RecordHolder as holder.
     */
    private class GridViewAdapter extends ArrayAdapter<AllLinkData> {

        Context context;
        int ResourceId_layout;
        ArrayList<AllLinkData> exit_data = new ArrayList<AllLinkData>();

        public GridViewAdapter(Context context, int resource, ArrayList<AllLinkData> listview_data) {
            super(context, resource, listview_data);

            ResourceId_layout = resource;
            this.context = context;
            exit_data = listview_data;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View row = convertView;

            if (row == null) {
                LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
                row = inflater.inflate(ResourceId_layout, parent, false);

                gridViewRecordHolder = new GridView_RecordHolder();

                gridViewRecordHolder.bottom_icon = row.findViewById(R.id.bottom_icon);
                gridViewRecordHolder.bottom_name = row.findViewById(R.id.bottom_name);
                gridViewRecordHolder.card_view = row.findViewById(R.id.card_view);

                row.setTag(gridViewRecordHolder);

            } else {
                gridViewRecordHolder = (GridView_RecordHolder) row.getTag();
            }

            AllLinkData gridViewData = exit_data.get(position);

            Glide.with(Activity_Exit.this).load(gridViewData.getAppIcon()).centerCrop()
                    .placeholder(R.drawable.icon128).crossFade()
                    .into(gridViewRecordHolder.bottom_icon);

            gridViewRecordHolder.bottom_name.setText(gridViewData.getAppName());
            // A TextView runs a marquee only while it is selected, so this lets a long name scroll
            // when the layout enables marquee.
            gridViewRecordHolder.bottom_name.setSelected(true);

            gridViewRecordHolder.card_view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    new AlertDialog.Builder(Activity_Exit.this, R.style.CustomDialogTheme)
                            .setTitle(exit_data.get(position).getAppName()).setMessage("Do you want to open " + exit_data.get(position).getAppName() + " in Google Play Store?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        startActivity(new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=" + exit_data.get(position).getPkgName())));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + exit_data.get(position).getPkgName())));
                                        dialog.dismiss();
                                    }
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

                }

            });

            return row;
        }
    }

    /**
     * Requests a banner ad into the layout's google_ad_banner1 view; setContentView must have run
     * first, since findViewById searches that layout.
     */
    private void Admobload() {
        AdView mAdView = findViewById(R.id.google_ad_banner1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Called only from handle_link_exit, on the main thread; a new adapter replaces any earlier
     * one on the list view.
     */
    private void watchListViewLink(ArrayList<AllLinkData> data) {

        if (data.size() >= 0) {
            listView_exit = findViewById(R.id.listView_exit);

            ListViewAdapter adapter = new ListViewAdapter(this, R.layout.techno_exit_listitem,
                    data);

            listView_exit.setAdapter(adapter);
        }

    }

    /**
     * Grid counterpart of watchListViewLink, binding GridViewAdapter with the grid item layout.
     */
    private void watchGridviewViewLink(ArrayList<AllLinkData> data) {

        if (data.size() >= 0) {
            gridview_exit = findViewById(R.id.gridview_exit);

            GridViewAdapter adapter = new GridViewAdapter(this, R.layout.techno_front_listitem, data);

            gridview_exit.setAdapter(adapter);
        }
    }

    /**
     * Posts this app's package name as the form field packagename to the list endpoint. Each entry
     * of the reply's data array, except this app itself, is added to
     * listview_firstarrary_data_exit. Runs on the list task's worker thread.
     */
    private void getExitListviewLinkData() {

        // An empty endpoint skips the request and leaves the list empty; the task still sends
        // message 0, and nothing is shown.
        if (listview_allapplink.equals("")) {
            return;
        }

        DefaultHttpClient httpClient = new DefaultHttpClient();
        ThreadPolicy policy = new ThreadPolicy.Builder().permitAll().build();
        // StrictMode thread policies apply per thread, so this relaxes only the calling thread,
        // which here is the task's worker thread.
        StrictMode.setThreadPolicy(policy);
        HttpPost httpPost = new HttpPost(listview_allapplink);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            try {
                // A failed request ends the fetch, so no earlier reply in serverstring is parsed.
                HttpResponse response = httpClient.execute(httpPost);
                serverstring = EntityUtils.toString(response.getEntity());

            } catch (Exception e) {
                e.toString();
                return;
            }
            // Expects an object whose data array holds objects with AppName, PkgName and AppIcon
            // strings. A missing key throws JSONException, which ends the loop but keeps the
            // entries already added.
            JSONObject jsonobj = new JSONObject(serverstring);

            JSONArray array = jsonobj.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                String appName = data.getString("AppName");
                String appPackageName = data.getString("PkgName");
                String appIcon = data.getString("AppIcon");

                // Entries whose package equals this app's are skipped, so a reply of three apps
                // that includes this one lists two.
                appPkg_name = getApplicationContext().getPackageName().trim();
                if (!appPackageName.equals(appPkg_name)) {

                    AllLinkData linkdata = new AllLinkData();
                    linkdata.setAppName(appName);
                    linkdata.setPkgName(appPackageName);
                    linkdata.setAppIcon(appIcon);

                    listview_firstarrary_data_exit.add(linkdata);
                    // Called after every add with the whole list, so the last call passes the
                    // complete list.
                    AllLinkData.setAllLinkData(listview_firstarrary_data_exit);
                }

            }

        } catch (JSONException e) {
            e.toString();

        } catch (IOException e) {
            e.toString();
        }
    }

    /**
     * Makes the same request and does the same parsing as getExitListviewLinkData, against the
     * grid endpoint, filling gridview_firstarrary_data_exit.
     */
    private void getExitGridviewLinkData() {

        if (gridview_allapplink.equals("")) {
            return;
        }

        DefaultHttpClient httpClient = new DefaultHttpClient();
        ThreadPolicy policy = new ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        HttpPost httpPost = new HttpPost(gridview_allapplink);

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            try {
                HttpResponse response = httpClient.execute(httpPost);
                serverstring = EntityUtils.toString(response.getEntity());

            } catch (Exception e) {
                e.toString();
                return;
            }
            // Parses the reply to this request. Bad JSON ends in the JSONException catch.
            JSONObject jsonobj = new JSONObject(serverstring);

            JSONArray array = jsonobj.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                String appName = data.getString("AppName");
                String appPackageName = data.getString("PkgName");
                String appIcon = data.getString("AppIcon");

                appPkg_name = getApplicationContext().getPackageName().trim();
                if (!appPackageName.equals(appPkg_name)) {
                    AllLinkData linkdata = new AllLinkData();
                    linkdata.setAppName(appName);
                    linkdata.setPkgName(appPackageName);
                    linkdata.setAppIcon(appIcon);

                    gridview_firstarrary_data_exit.add(linkdata);
                    AllLinkData.setAllLinkData(gridview_firstarrary_data_exit);
                }
            }

        } catch (JSONException e) {
            e.toString();

        } catch (IOException e) {
            e.toString();
        }
    }

    /**
     * Views of one list row, stored in the row's tag so a recycled row needs no new lookups.
     */
    static class RecordHolder {

        ImageView exit_page_appicon;
        TextView exit_page_appName;
        CardView exit_card_view1;

    }

    /**
     * Views of one grid cell, cached in the cell's tag in the same way as RecordHolder.
     */
    static class GridView_RecordHolder {

        ImageView bottom_icon;
        TextView bottom_name;
        CardView card_view;

    }

    /**
     * Check activity running with internet connection.
     */
    public boolean isOnline() {
        // Returns true only when an active network exists and reports itself connected or
        // connecting, available and connected; with no active network, netInfo is null and the
        // result is false.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()
                || !conMgr.getActiveNetworkInfo().isAvailable()
                || !conMgr.getActiveNetworkInfo().isConnected()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Show Dialog with given message
     */

    public void dialog_message(String message) {
        // Not cancelable, so back presses and outside taps don't close it; only OK does.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle("Alert !");
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action with no super call, so back never finishes the activity
        // by itself. Because the dialog is not cancelable, only its two buttons close it.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The banner is in the dialog's own layout, so it is looked up on the dialog and not on
        // the activity.
        AdView mAdView = dialog.findViewById(R.id.google_ad_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Button nothanks = dialog.findViewById(R.id.nothanks);
        nothanks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Opens the start screen and finishes this activity, so back from the start screen
                // doesn't return here.
                startActivity(new Intent(Activity_Exit.this, Techno_GetStartedActivity.class));
                finish();

            }
        });

        Button yes = dialog.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the task to the background and then ends this app's process.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                finish();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
