/*
 * Starts or prepares activities that share or view a content Uri, using intents built by
 * IntentUtils. The start methods launch at once, while the PendingIntent methods wrap the same
 * intents for later use, such as a notification's tap action.
 */
package com.tools.text.animation.animated.techno.world.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ShareUtils {
    public static void startShareIntent(final Context context,
            final Uri shareUri, final String contentType, final String title ) {
        final Intent shareIntent = IntentUtils.getShareIntent(shareUri, contentType);
        // Launching only when some activity resolves the intent avoids the exception startActivity
        // throws when nothing can handle it; otherwise the call does nothing.
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(shareIntent, title));
        }
    }

    public static void startViewIntent(final Context context,
            final Uri shareUri, final String contentType) {
        final Intent shareIntent = IntentUtils.getViewIntent(shareUri, contentType);
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(shareIntent);
        }
    }

    public static PendingIntent getSharePendingIntent(final Context context,
            final Uri shareUri, final String contentType, final String title) {
        final Intent shareIntent = IntentUtils.getShareIntent(shareUri, contentType);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call with an equal intent reuses
        // the existing PendingIntent and replaces its extras with the new ones.
        return PendingIntent.getActivity(context, 0,
                Intent.createChooser(shareIntent, title),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getViewPendingIntent(final Context context,
            final Uri shareUri, final String contentType) {
        final Intent viewIntent = IntentUtils.getViewIntent(shareUri, contentType);
        return PendingIntent.getActivity(context, 0, viewIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
