package com.tools.text.animation.animated.techno.world.helpers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Responsible for handling the user's export preference changes.
 */
@SuppressLint("NewApi")
public class ExportPreferencesHelper {

    public static final String PREFERENCE_KEY = "export_pref";
    public static final String QUALITY_KEY = "export_quality";
    public static final String ASPECT_RATIO_KEY = "export_aspect_ratio";

    private SharedPreferences sharedPref;

    /**
     * Cached in static fields, so every instance shares the last value set or read until clear()
     * runs.
     */
    private static int quality;
    private static String aspectRatio;

    public ExportPreferencesHelper(Context context) {
        sharedPref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Saves in sharedPref the quality value to be used when exporting the video.
     * @param quality the export quality
     */
    public void setQuality(int quality) {
        ExportPreferencesHelper.quality = quality;
        sharedPref.edit().putInt(QUALITY_KEY, quality).apply();
    }

    /**
     * Retrieves the quality from sharedPref
     */
    public int getQuality() {
        // Zero means not yet loaded, so a stored quality of 0 is re-read on every call; 512
        // applies when nothing was saved.
        if (quality == 0) {
            quality = sharedPref.getInt(QUALITY_KEY, 512);
        }
        return quality;
    }

    /**
     * Saves in sharedPref aspect ratio value to be used when exporting the video.
     * @param aspectRatio the aspect ratio, "square" by default
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void setAspectRatio(String aspectRatio) {
        ExportPreferencesHelper.aspectRatio = aspectRatio;
        sharedPref.edit().putString(ASPECT_RATIO_KEY, aspectRatio).apply();
    }

    /**
     * Retrieves the aspect ratio from sharedPref
     */
    public String getAspectRatio() {
        // Null means not yet loaded; "square" applies when nothing was saved.
        if (aspectRatio == null) {
            aspectRatio = sharedPref.getString(ASPECT_RATIO_KEY, "square");
        }
        return aspectRatio;
    }

    /**
     * Resets the static cache as well as the file, so the next getters fall back to their
     * defaults.
     */
    public void clear() {
        quality = 0;
        aspectRatio = null;
        sharedPref.edit().clear().apply();
    }

}
