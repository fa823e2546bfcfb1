// Stand-in for the support library's Fragment, which no registry reachable here serves.
// Glide 3.7.0 refers to it, so the class must exist; the app never uses it.
package android.support.v4.app;

/**
 * Empty, unlike the support Fragment.
 */
public class Fragment {
}
