package com.tools.text.animation.animated.techno.world.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class CommonUtils {

    /**
     * The notifications' tap action: opens the app at its launcher screen.
     */
    public static PendingIntent getOpenAppPendingIntent(final Context context) {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With request code 0 and FLAG_UPDATE_CURRENT, every call returns one shared PendingIntent
        // with its extras updated.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
