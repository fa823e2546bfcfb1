// Stand-in for the support library's FragmentActivity, which no registry reachable here serves.
// Glide 3.7.0 refers to it, so the class must exist; the app never uses it. It extends the
// platform's Activity because Glide's code hands it on where an Activity is expected.
package android.support.v4.app;

import android.app.Activity;

/**
 * Has no getSupportFragmentManager, unlike the support class.
 */
public class FragmentActivity extends Activity {
}
