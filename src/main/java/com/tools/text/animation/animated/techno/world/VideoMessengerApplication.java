/*
 * On process start, deletes the temp folder under LegendConfig's external directory on a separate
 * thread, then initializes the SXAndroidBridge library with the application context and the
 * internal install option.
 */
package com.tools.text.animation.animated.techno.world;

import android.app.Application;

import com.meltatia.androidbridge.SXAndroidBridge;
import com.tools.text.animation.animated.techno.world.utils.FileUtils;

import java.io.File;

public class VideoMessengerApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    removeLegacyCache();
    initSXLibrary();
  }

  @SuppressWarnings("ResultOfMethodCallIgnored")
  private void removeLegacyCache() {

    // Recursive deletion runs off the main thread so onCreate is not held up, and initSXLibrary
    // does not wait for it.
    new Thread(new RemoveLegacyCacheTask()).start();
  }
  class RemoveLegacyCacheTask implements Runnable {

    @Override
    public void run() {
      File rootDir = new File(LegendConfig.EXTERNAL_DIRECTORY_PATH + File.separator + "temp");
      FileUtils.deleteRecursive(rootDir);
    }
  }

  private void initSXLibrary() {
    SXAndroidBridge.initLibrary(getApplicationContext(), SXAndroidBridge.INSTALL_INTERNAL, false);
  }
}
