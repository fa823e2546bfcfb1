/*
 * Copies the bundled libsx_data.zip asset onto device storage when it is missing or a forced
 * import is requested, and adds helpers for the app's version code and a low-storage check.
 * importLibraryDataOnDevice wipes the old data, unzips the asset into the install path and then
 * drops a .nomedia marker in the library root, in that order. The unzip streams one entry at a
 * time and throws on read or write errors.
 */
package com.meltatia.androidbridge.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;

import com.meltatia.androidbridge.SXAndroidBridge;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LibDataUtils {

    public static void importLibraryDataOnDevice(Context c, boolean forceImport) {
        final File libDataRoot = new File(SXAndroidBridge.LIB_DATA_INSTALL_PATH);

        // Only the install root's existence is checked, so a partly written install counts as
        // present unless forceImport is set.
        if (forceImport || !libDataRoot.exists()) {
            deleteLibraryData();
            unzipDataToDevice("libsx_data.zip", SXAndroidBridge.LIB_DATA_INSTALL_PATH, c.getAssets());
            FileUtils.createNoMediaFile(SXAndroidBridge.LIB_ROOT_PATH);
        }
    }

    private static void unzipDataToDevice(String assetFileName, String installPath, AssetManager assetManager) {
        ZipInputStream zipInputstream = null;

        try {
            zipInputstream = new ZipInputStream(assetManager.open(assetFileName));
        } catch (IOException e) {
            e.printStackTrace();
        }

        ZipEntry zipEntry = null;
        while (true) {
            try {
                zipEntry = zipInputstream.getNextEntry();
            } catch (IOException e) {
                // A read error fails the import rather than passing for the archive's end.
                throw new RuntimeException(e);
            }

            // A null entry marks the end of the archive.
            if (zipEntry == null) {
                break;
            }

            if (zipEntry.isDirectory()) {
                // Entry names are appended to installPath with no separator, so installPath has to
                // end with one.
                File folder = new File(installPath + zipEntry.getName());

                if (!folder.isDirectory()) {
                    folder.mkdirs();
                }
            } else {
                FileOutputStream fileOutputStream = null;
                BufferedOutputStream bufferedOutputStream = null;
                try {

                    // The entry's folder has to exist already from an earlier directory entry; if
                    // not, the open fails and the import throws.
                    fileOutputStream = new FileOutputStream(installPath + zipEntry.getName());
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // this copies exactly one file.
                    while ((count = zipInputstream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, count);
                    }

                } catch (IOException e) {
                    // A file that can't be written fully fails the import.
                    throw new RuntimeException(e);
                } finally {

                    try {
                        // Closing the entry moves the stream on so the next getNextEntry starts
                        // cleanly.
                        zipInputstream.closeEntry();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (bufferedOutputStream != null) {
                            // Closing the buffered stream first flushes its last bytes before the
                            // file stream underneath is closed.
                            bufferedOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        try {
            zipInputstream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteLibraryData() {
        // The library root is emptied but kept, while the cache directory is removed along with
        // its contents.
        FileUtils.deleteRecursive(new File(SXAndroidBridge.LIB_ROOT_PATH), false);
        FileUtils.deleteRecursive(new File(SXAndroidBridge.LIB_CACHE_PATH), true);
    }
    
    public static int getAppVersionCode(Context c){
    	try{
    		// Any failure, including an unknown package, yields 0.
    		return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
    	}
    	catch(Throwable t){
    		return 0;
    	}
    }

    public static boolean isStorageLow(Context c) {
        // A null receiver returns the current sticky storage-low broadcast, which is present only
        // while the device reports low storage.
        Intent lowMemoryIntent = c
                .registerReceiver(null, new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW));

        return lowMemoryIntent != null;
    }

}
