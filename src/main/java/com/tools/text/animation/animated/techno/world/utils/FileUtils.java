/*
 * File helpers for copying one file into another, building time-based names for new files, making
 * sure a directory exists, and deleting a file or a whole directory tree. Every method is static
 * and keeps no state.
 */
package com.tools.text.animation.animated.techno.world.utils;

import android.content.Context;
import android.net.Uri;

import com.tools.text.animation.animated.techno.world.LegendConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FileUtils {

    /**
     * Copies the whole file via channel transfer; returns false, after printing the failure, if
     * the copy failed.
     */
    public static boolean copyFileTo(File from, File to) {
        try (FileInputStream inputStream = new FileInputStream(from);
             FileOutputStream outputStream = new FileOutputStream(to)) {
            FileChannel source = inputStream.getChannel();
            FileChannel destination = outputStream.getChannel();
            source.transferTo(0, source.size(), destination);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public static String getDateStringForFileName() {
        // The pattern gives year, month and day, an underscore, then the hour as kk (1 to 24
        // rather than 0 to 23), minutes and seconds, in the default locale.
        final SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyyMMdd_kkmmss",
                        Locale.getDefault());
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }

    public static Uri getRandomCachedFile(final Context context) {
        // The name is the current time in milliseconds plus .jpg inside the folder
        // LegendConfig.getAppCache gives; two calls within the same millisecond get the same Uri,
        // and no file is created here.
        return Uri.fromFile(new File(
                LegendConfig.getAppCache(context),
                String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg"));
    }

    public static String getDirectory(String imageDirectory) {
        File dir = new File(imageDirectory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void deleteRecursive(File fileOrDirectory) {
        // Children are deleted first, depth first, because File.delete does not remove a directory
        // that still has entries.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }
}
