/*
 * Checks the start screen's navigation and its row of other apps. Offline, the start button opens
 * MainActivity, the like item opens the app's store page, back opens Activity_Exit and finishes,
 * and the link_layout row stays hidden with no bottom_gridview. Online, the row shows three apps
 * taken from the /front/home.php catalogue. A tap asks first in an AlertDialog titled with the app
 * name, and only then opens that app's store page. ad_txt opens Techno_Policy showing the
 * privacy_policy string.
 */
package com.tools.text.animation.animated.techno.world.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tools.text.animation.animated.techno.world.AppTestBase;
import com.tools.text.animation.animated.techno.world.MainActivity;
import com.tools.text.animation.animated.techno.world.R;
import com.tools.text.animation.animated.techno.world.stubs.OtherAppsServer;
import com.tools.text.animation.animated.techno.world.utils.ExitItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class StartScreenTest extends AppTestBase {

    @Test
    public void startLikeAndBackOpenTheirScreensAndOfflineTheRowStaysHidden() throws Exception {
        OtherAppsServer.start();
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Techno_GetStartedActivity start = Robolectric.buildActivity(Techno_GetStartedActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(start);

        start.findViewById(R.id.start_lay).performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        start.onOptionsItemSelected(new RoboMenuItem(R.id.menu_like));
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());

        start.onBackPressed();
        assertEquals(Activity_Exit.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Waits for queued AsyncTasks first, so a hidden row means the task ran and left it
        // hidden, not that it had not run yet.
        drainSerialTasks();
        View row = start.findViewById(R.id.link_layout);
        assertEquals(View.GONE, row.getVisibility());
        assertNull(row.findViewById(R.id.bottom_gridview));
    }

    @Test
    public void onlineRowShowsThreeOtherAppsThatOpenTheirStorePagesAndTheAdLabelOpensThePolicy() throws Exception {
        OtherAppsServer.start();
        Techno_GetStartedActivity start = Robolectric.buildActivity(Techno_GetStartedActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(start);
        View row = start.findViewById(R.id.link_layout);
        // Offline the grid is never found in the row, so its appearance marks that the data
        // arrived.
        idleUntil(() -> row.findViewById(R.id.bottom_gridview) != null);
        assertEquals(View.VISIBLE, row.getVisibility());

        GridView grid = row.findViewById(R.id.bottom_gridview);
        Set<String> others = catalogue("/front/home.php");
        // Every catalogue app except this one must land in the first list.
        assertEquals(others, packages(start.front_page_link_first_arrary_data));
        Set<String> shown = packages(start.front_page_link_final_arrary_data);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(3, shown.size());
        // Only the count and the subset are pinned, not which three apps are shown.
        assertTrue(others.containsAll(shown));

        ExitItem.AllLinkData first = (ExitItem.AllLinkData) grid.getAdapter().getItem(0);
        // Builds the first cell's view and clicks its app_lay, as tapping the first app would.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.app_lay).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(first.getAppName(), shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted before the started activity is read.
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=" + first.getPkgName(), shadow.getNextStartedActivity().getDataString());

        row.findViewById(R.id.ad_txt).performClick();
        Intent policy = shadow.getNextStartedActivity();
        assertEquals(Techno_Policy.class.getName(), policy.getComponent().getClassName());
        Techno_Policy screen = Robolectric.buildActivity(Techno_Policy.class, policy).setup().get();
        assertEquals(app().getString(R.string.privacy_policy),
                ((TextView) screen.findViewById(R.id.tvPolicy)).getText().toString());
    }

    /** The other apps of the catalogue's list at this address, own package left out. */
    static Set<String> catalogue(String address) throws Exception {
        // The \A delimiter makes next() return the whole stream as one token; the resource is
        // looked up next to the OtherAppsServer class, and the JSON maps each address to an array
        // of objects with a PkgName.
        Scanner in = new Scanner(OtherAppsServer.class.getResourceAsStream("catalogue.json"), "UTF-8").useDelimiter("\\A");
        JSONArray list = new JSONObject(in.next()).getJSONArray(address);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.length(); i++) {
            names.add(list.getJSONObject(i).getString("PkgName"));
        }
        // Example: a list of this app and two others gives a set of two names.
        names.remove(app().getPackageName());
        return names;
    }

    /**
     * Repeats collapse, so three items where two share a package yield two names.
     */
    static Set<String> packages(List<ExitItem.AllLinkData> list) {
        Set<String> names = new HashSet<>();
        for (ExitItem.AllLinkData item : list) {
            names.add(item.getPkgName());
        }
        return names;
    }

    /** Waits until the AsyncTasks queued so far have run, then delivers what they posted. */
    static void drainSerialTasks() {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs one task at a time in submission order, so this marker sets done
        // only after every earlier task has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        idleUntil(done::get);
    }
}
