/*
 * Builds share and view intents for a content Uri, each granting the receiving app read access to
 * it.
 */
package com.tools.text.animation.animated.techno.world.utils;

import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    public static Intent getShareIntent(final Uri uri, final String contentType) {
        return new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .setType(contentType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * setDataAndType sets both at once, because setType alone would clear the data and setData
     * alone would clear the type.
     */
    public static Intent getViewIntent(final Uri uri, final String contentType) {
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, contentType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
