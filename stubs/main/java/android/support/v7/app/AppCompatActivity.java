// Stand-in for the support library's AppCompatActivity, which no registry reachable here serves:
// the platform's Activity, with the platform's fragment manager as the "support" one.
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
