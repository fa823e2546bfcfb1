/*
 * Posts and updates the app's export notifications on Android through one cached
 * NotificationCompat builder. getBuilder creates that builder once with the export title, progress
 * text, icon, color and an open-app content intent, and each notify method then changes progress
 * or text on that same builder and posts it through the NotificationManager. Progress updates go
 * to NOTIFICATION_ID, while the finished and failed states are posted under
 * FINISHED_NOTIFICATION_ID as a separate notification. The static exportFor must be set before
 * notifyExportFinished, since it picks the finished text and whether a share action is attached.
 * Changes made to the builder carry over to later calls until cancel drops it.
 */
package com.tools.text.animation.animated.techno.world.ui.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.tools.text.animation.animated.techno.world.R;
import com.tools.text.animation.animated.techno.world.utils.CommonUtils;
import com.tools.text.animation.animated.techno.world.utils.ShareUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ExportNotification {
    /**
     * Two IDs let the finished or failed notice stand apart from the progress one, which stays
     * shown until it is cancelled with NOTIFICATION_ID.
     */
    public static final int FINISHED_NOTIFICATION_ID = 8220;
    public static final int NOTIFICATION_ID = 8529;
    public static final int EXPORT_FOR_SAVE = 0;
    public static final int EXPORT_FOR_SHARE = 1;
    /**
     * Holds EXPORT_FOR_SAVE or EXPORT_FOR_SHARE; any other value leaves the finished text null and
     * attaches no share intent.
     */
    public static int exportFor;
    private static NotificationCompat.Builder notificationBuilder;

    public static void notifyExportStarted(final Context context) {
        notifyExportProgress(context, 0);
    }

    public static Notification getNotification(final Context context) {
        return getBuilder(context).getNotification();
    }

    public static void notifyExportProgress(final Context context, final int progress) {
        // A maximum of 100 with indeterminate off makes progress a percentage; the 0 passed from
        // notifyExportStarted shows an empty bar.
        notify(context, NOTIFICATION_ID,
                getBuilder(context)
                        .setProgress(100, progress,
                                false));
    }

    public static void notifyExportFinished(final Context context, final Uri videoUri,
            final String contentType) {
        // A progress of 0 with a maximum of 0 removes the bar, and only-alert-once keeps repeated
        // posts under the same ID from sounding again.
        final NotificationCompat.Builder builder = getBuilder(context)
                .setProgress(0, 0, false)
                .setOnlyAlertOnce(true);
        updateBuilderForSharing(context, builder, videoUri, contentType);
        notify(context, FINISHED_NOTIFICATION_ID, builder);
    }

    public static void notifyExportError(final Context context) {
        final Resources resources = context.getResources();
        final String title = resources.getString(R.string.notif_export_failed);
        notify(context, FINISHED_NOTIFICATION_ID, getBuilder(context)
                .setContentText(title)
                .setProgress(0, 0, false)
                .setOnlyAlertOnce(true)
                .setSubText(title));
    }

    private static void updateBuilderForSharing(final Context context,
            final NotificationCompat.Builder builder, final Uri videoUri,
            final String contentType) {
        final Resources resources = context.getResources();
        PendingIntent pendingIntent = null;
        String title = null;
        switch (exportFor) {
            case EXPORT_FOR_SAVE:
                title = resources.getString(R.string.notif_export_finished_view);
                break;

            case EXPORT_FOR_SHARE:
                title = resources.getString(R.string.notif_export_finished_share);
                pendingIntent = ShareUtils.getSharePendingIntent(context, videoUri, contentType,
                        resources.getString(R.string.share_legend));
                break;
        }
        // When saving, no content intent is set here, so a tap keeps whichever intent the shared
        // builder already holds, by default the open-app one.
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        builder.setContentText(title).setSubText(title);
    }

    private static void notify(final Context context, final int notificationId,
            final NotificationCompat.Builder builder) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationId, builder.getNotification());
    }

    private static NotificationCompat.Builder getBuilder(final Context context) {
        // Built lazily on first use and then reused, so the builder keeps the Context passed in
        // that first call.
        if (notificationBuilder == null) {
            final Resources resources = context.getResources();
            final String title = resources.getString(R.string.notif_export_title);
            final String summaryText = resources.getString(R.string.notif_export_progress);
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(summaryText)
                    .setSubText(title)
                    .setSmallIcon(R.drawable.icon128)
                    .setProgress(0, 0, true)
                    .setOngoing(false)
                    .setColor(ContextCompat.getColor(context,R.color.style_color_primary))
                    .setContentIntent(
                            CommonUtils.getOpenAppPendingIntent(context))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(summaryText)
                            .setSummaryText(title));
        }
        return notificationBuilder;
    }

    public static void cancel(Context con, int id) {
        ((NotificationManager) con.getSystemService( Context.NOTIFICATION_SERVICE )).cancel(id);
        // Clearing the cached builder makes the next notification start again from the default
        // title, text and open-app intent.
        notificationBuilder = null;
    }

    /**
     * Source retention means the annotation is dropped at compile time and cannot be read at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExportFor {
    }
}
