// Stand-in for the support library's DialogFragment, which no registry reachable here serves:
// the platform's DialogFragment, shown through the platform's fragment manager.
package android.support.v4.app;

/**
 * Extends the platform DialogFragment, unlike the support class, which extends the support
 * Fragment.
 */
public class DialogFragment extends android.app.DialogFragment {
}
