/*
 * Small file helpers for recursive deletion, .nomedia markers, directory creation, extension
 * stripping and MIME lookup through a ContentResolver.
 */
package com.meltatia.androidbridge.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtils {

    public static void deleteRecursive(File fileOrDirectory, boolean rootToo) {
        // listFiles returns null for plain files, which ends the recursion; with rootToo false a
        // directory is emptied but kept.
        File[] leaves = fileOrDirectory.listFiles();
        if (leaves != null) {
            for (File file : leaves) {
                deleteRecursive(file, true);
            }
        }
        if (rootToo) {
            fileOrDirectory.delete();
        }
    }

    public static void createNoMediaFile(String directory) {
        try {
            // Errors are logged and never reach the caller.
            new File(directory, ".nomedia").createNewFile();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static File createDirectory(File dir) {
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public static String filenameWithoutExtension(String filename, String extension) {
        // Cuts by length only and does not check the suffix: "data.zip" with ".zip" gives "data".
        return filename.substring(0, filename.length() - extension.length());
    }

    public static String mimeType(Context c, String uri) {
        ContentResolver cr = c.getContentResolver();
        return cr.getType(Uri.parse(uri));
    }

}
