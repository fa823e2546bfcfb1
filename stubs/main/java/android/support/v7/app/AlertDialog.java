// Stand-in for the support library's AlertDialog, which no registry reachable here serves:
// only its Builder is used, and that is the platform's AlertDialog.Builder.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    /**
     * Here create() returns the platform's AlertDialog, not the support library's.
     */
    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }
    }
}
