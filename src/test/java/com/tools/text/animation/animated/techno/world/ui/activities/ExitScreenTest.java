/*
 * Checks the exit screen with OtherAppsServer started. Online, the list and grid must hold the
 * catalogue packages of their two addresses, minus the app's own, showing 3 and 6 entries; back
 * followed by the dialog's nothanks view must then open Techno_GetStartedActivity and finish.
 * Offline, an "Alert !" dialog shows and neither view gets an adapter. The catalogue, packages and
 * drainSerialTasks helpers come from StartScreenTest.
 */
package com.tools.text.animation.animated.techno.world.ui.activities;

import static com.tools.text.animation.animated.techno.world.ui.activities.StartScreenTest.catalogue;
import static com.tools.text.animation.animated.techno.world.ui.activities.StartScreenTest.drainSerialTasks;
import static com.tools.text.animation.animated.techno.world.ui.activities.StartScreenTest.packages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.widget.AbsListView;

import com.tools.text.animation.animated.techno.world.AppTestBase;
import com.tools.text.animation.animated.techno.world.R;
import com.tools.text.animation.animated.techno.world.stubs.OtherAppsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ExitScreenTest extends AppTestBase {

    @Test
    public void listsOtherAppsOfBothAddressesAndNoThanksGoesBackToTheStartScreen() throws Exception {
        OtherAppsServer.start();
        Activity_Exit exit = Robolectric.buildActivity(Activity_Exit.class).setup().get();
        AbsListView list = exit.findViewById(R.id.listView_exit);
        AbsListView grid = exit.findViewById(R.id.gridview_exit);
        idleUntil(() -> list.getAdapter() != null && grid.getAdapter() != null);

        // Compared as package sets, so order and repeats in the fetched data are ignored; the
        // adapter counts below pin how many entries are shown.
        assertEquals(catalogue("/exit/listviewexit.php"), packages(exit.listview_finalarrary_data_exit));
        assertEquals(catalogue("/exit/gridviewexit.php"), packages(exit.gridview_finalarrary_data_exit));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(6, grid.getAdapter().getCount());

        exit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.nothanks).performClick();
        assertEquals(Techno_GetStartedActivity.class.getName(),
                shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void offlineShowsTheAlertAndFillsNothing() throws Exception {
        OtherAppsServer.start();
        // A null active network makes the device look offline to code that asks
        // ConnectivityManager.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity_Exit exit = Robolectric.buildActivity(Activity_Exit.class).setup().get();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Alert !", shadowOf(alert).getTitle().toString());
        // Lets any task already queued on AsyncTask's serial executor run and deliver, so the null
        // adapters below cannot be a race with a late result.
        drainSerialTasks();
        assertNull(((AbsListView) exit.findViewById(R.id.listView_exit)).getAdapter());
        assertNull(((AbsListView) exit.findViewById(R.id.gridview_exit)).getAdapter());
    }
}
