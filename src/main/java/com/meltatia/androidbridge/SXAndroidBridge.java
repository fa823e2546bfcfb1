package com.meltatia.androidbridge;

import android.content.Context;
import android.os.Handler;

import com.meltatia.androidbridge.python.SXPythonInterpreter;
import com.meltatia.androidbridge.utils.LibDataUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * SXAndroidBridge is the central class of the library. It must be initialized using the {@code initLibrary()} method
 * before any library use, otherwise you'll get a {@code RuntimeException} exception.
 */
public class SXAndroidBridge {
    public static final String CACHE_DIR_NAME = "libsx_cache";
    public static final String LIB_DIR_NAME = "libsx_data";
    public static final String DATA_ZIP_NAME = "libsx_data.zip";

    public static final String SHARED_LIBRARY_NAME = "sx-jni";

    public static String FONT_PATH;
    public static String BUNDLE_PATH;
    public static String PYTHON_PATH;

    public static String LIB_DATA_INSTALL_PATH;
    public static String LIB_ROOT_PATH;
    public static String LIB_CACHE_PATH;

    /**
     * Installation mode identifying the library installation policy.
     * <p>
     *     <ul>
     *         <li>
     *             <strong>INSTALL_INTERNAL</strong>: libsx_data files are copied into the
     *             application internal files directory.
     *         </li>
     *         <li>
     *             <strong>INSTALL_EXTERNAL</strong>: libsx_data files are copied into the
     *             application external files directory.
     *         </li>
     *     </ul>
     * </p>
     */
    public static final int INSTALL_INTERNAL = 0;

    /**
     * See {@link SXAndroidBridge#INSTALL_INTERNAL} for usage.
     */
    public static final int INSTALL_EXTERNAL = 1;

    /**
     * Annotation used to check {@code initLibrary()} calls.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InstallMode {}

    static {
        // Native libraries load once, when the class initializes; the dependency libraries come
        // before sx-jni so its symbols resolve when it loads.
        System.loadLibrary("fribidi");
        System.loadLibrary("avutil");
        System.loadLibrary("avcodec");
        System.loadLibrary("avformat");
        System.loadLibrary("avdevice");
        System.loadLibrary("swresample");
        System.loadLibrary("swscale");
        System.loadLibrary("avfilter");

        System.loadLibrary(SHARED_LIBRARY_NAME);
    }

    /**
     * Android bridge main initialization call. Must be called before any library use.
     * Ex, should be call from your {@code Application#onCreate} method.
     *
     * Examples :
     *
     * <code>
     *      // To install into internal storage
     *      SXAndroidBridge.initLibrary(context, SXAndroidBridge.INSTALL_INTERNAL, false);
     *
     *      // To install into external storage
     *      SXAndroidBridge.initLibrary(context, SXAndroidBridge.INSTALL_EXTERNAL, false);
     * </code>
     *
     *
     * @param context A context, usually the background {@link android.app.Service}.
     * @param installMode The installation mode, see {@link SXAndroidBridge#INSTALL_INTERNAL}.
     * @param useInvalidCacheForOTA Passed on to the library data import.
     */
    public static void initLibrary(final Context context, @InstallMode int installMode, boolean useInvalidCacheForOTA) {

        // Set the application context as soon as possible
        Context appContext = context.getApplicationContext();
        // The native side gets the application context first, before any path or data work.
        nativeSetApplicationContext(appContext);

        // Prepare data and assets
        nativeSetLogLevel(2);
        // Paths must be set before they are handed to native code and before the background
        // install reads them.
        initLibPathsFromContext(appContext, installMode);
        nativeSetPythonSharedPath(PYTHON_PATH);

        // Runs asynchronously; initLibrary returns before the data is installed, so callers should
        // use notifyWhenInstalled.
        manageLibraryData(appContext, useInvalidCacheForOTA);
    }

    private static void initLibPathsFromContext(Context context, @InstallMode int installMode) {
        String rootDir;
        String cacheDir;

        // Without external storage the external folders are null, and internal storage is used.
        if (installMode != INSTALL_INTERNAL && context.getExternalFilesDir(null) != null
                && context.getExternalCacheDir() != null) {
            // EXTERNAL STORAGE
            // => <external files dir>/your.package
            // => <external cache dir>
            rootDir = context.getExternalFilesDir(null) + File.separator + context.getPackageName();
            cacheDir = context.getExternalCacheDir().getAbsolutePath();
        } else {
            // INTERNAL STORAGE
            // => /data/data/your.package/files
            // => /data/data/your.package/cache
            rootDir = context.getFilesDir().getAbsolutePath();
            cacheDir = context.getCacheDir().getAbsolutePath();
        }

        LIB_ROOT_PATH = rootDir + File.separator + LIB_DIR_NAME + File.separator;
        // A separate data folder per app version code, e.g. version 42 gives
        // <root>/libsx_data/data_42/.
        LIB_DATA_INSTALL_PATH = LIB_ROOT_PATH + "data_" + LibDataUtils.getAppVersionCode(context) + File.separator;

        LIB_CACHE_PATH = cacheDir + File.separator + CACHE_DIR_NAME + File.separator;
        PYTHON_PATH = LIB_DATA_INSTALL_PATH;

        FONT_PATH = File.separator + "system" + File.separator + "fonts";
        BUNDLE_PATH = LIB_DATA_INSTALL_PATH;
    }

    private static void manageLibraryData(final Context context, final boolean cleanAfterOTA) {
        new Thread(new LibraryDataInstaller(context, cleanAfterOTA)).start();
    }

    public static void pythonPrefetch() {
        SXPythonInterpreter.executeFunction(
                "dummy_preload", "director.api.mobile", null, null);
    }

    private static native void nativePipeSTDOutToLogcat();

    private static native void nativePipeSTDErrToLogcat();

    private static void redirectStdoutToLogcat() {
        Thread threadOut = new StdoutPipeThread();
        threadOut.start();
        Thread threadErr = new StderrPipeThread();
        threadErr.start();
    }

    public interface InstallationCallback {
        void onSXDataInstalled();
    }
    /**
     * Created without a Looper argument, so it binds to the thread that loads this class;
     * callbacks are posted there.
     */
    private static final Handler handler = new Handler();
    private static List<WeakReference<InstallationCallback>> installCallbacks = new ArrayList<>();
    public static boolean isInstalled = false;

    private static void notifyInstallation() {

        // Callbacks are weak references, so listeners that have been garbage collected are
        // skipped.
        for (int i = 0; i < installCallbacks.size(); i++) {
            WeakReference<InstallationCallback> weakCallback = installCallbacks.get(i);
            InstallationCallback callback = weakCallback.get();

            if (callback != null) {
                callback.onSXDataInstalled();
            }
        }
        // Emptied after each notification, so a later install notifies only its own callers.
        installCallbacks.clear();
    }

    /**
     * If the data is already installed, the callback runs at once on the caller's thread;
     * otherwise it runs later on the handler thread.
     */
    public static void notifyWhenInstalled(InstallationCallback callback) {
         if (isInstalled) {
             callback.onSXDataInstalled();
         } else {
             installCallbacks.add(new WeakReference<>(callback));
         }
    }

    public static void uninstallLibrary() {
        // From here until a new install finishes, callers wait for it.
        isInstalled = false;
        new Thread(new UninstallTask()).start();
    }

    private static native void nativeSetApplicationContext(Context context);

    private static native void nativeSetPythonSharedPath(String sharedPath);
    private static native void nativeSetTaskManagerCachePath(String cachePath);
    private static native void nativeSetLogLevel(int logLevel);

    static class LibraryDataInstaller implements Runnable {
        private final boolean overwrite;
        private final Context context;

        LibraryDataInstaller(Context context, boolean overwrite) {
            this.context = context;
            this.overwrite = overwrite;
        }

        @Override
        public void run() {
            try {
                LibDataUtils.importLibraryDataOnDevice(context, overwrite);
                // The task cache path is set only after the data import succeeds.
                nativeSetTaskManagerCachePath(LIB_CACHE_PATH + "tasks");

                pythonPrefetch();

                // Notification and the isInstalled flag are both changed on the handler thread, in
                // the same order notifyWhenInstalled relies on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyInstallation();
                        isInstalled = true;
                    }
                });
            } catch (final Throwable e) {
                // A partial install is removed so the next start imports again, and the failure
                // reaches the handler thread instead of leaving callers waiting.
                LibDataUtils.deleteLibraryData();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException("Library data could not be installed", e);
                    }
                });
            }
        }
    }

    static class UninstallTask implements Runnable {

        @Override
        public void run() {
            LibDataUtils.deleteLibraryData();

            // The paths are cleared after deletion, so checkInitialization fails until initLibrary
            // runs again.
            BUNDLE_PATH = null;
            FONT_PATH = null;
            LIB_CACHE_PATH= null;
            PYTHON_PATH = null;
            LIB_DATA_INSTALL_PATH = null;
            LIB_ROOT_PATH = null;
        }
    }


    static class StdoutPipeThread extends Thread {

        @Override
        public void run() {
            nativePipeSTDOutToLogcat();
        }
    }
    static class StderrPipeThread extends Thread {

        @Override
        public void run() {
            nativePipeSTDErrToLogcat();
        }
    }

    /**
     * Check if someone forgot to initialize the library.
     */
    public static void checkInitialization() {
        // Only LIB_ROOT_PATH is checked, as the marker that initialization ran.
        if (LIB_ROOT_PATH == null)
            throw new RuntimeException("SXAndroidBridge install path is null (Did you call initLibrary(...) ?)");
    }
}
