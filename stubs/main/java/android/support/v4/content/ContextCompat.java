// Stand-in for the support library's ContextCompat, which no registry reachable here serves:
// hands on to the platform's Context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        // No fallback before API 23, unlike the support ContextCompat.
        return context.getColor(id);
    }
}
