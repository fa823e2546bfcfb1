package com.tools.text.animation.animated.techno.world;

import android.content.Context;
import android.os.Environment;

import com.tools.text.animation.animated.techno.world.utils.FileUtils;

import java.io.File;

public class LegendConfig {

  public static final String APP_CACHE_DIR_NAME = "appcache";
  public static final String FILE_PROVIDER_PATH = "Text Animation Maker";
  public static final String EXTERNAL_DIRECTORY_PATH =
      Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FILE_PROVIDER_PATH;

  private static String cachePath;

  /**
   * Directory under the internal app cache, returned with a trailing separator so a file name can
   * be appended directly.
   */
  public static String getLegendsStorage(Context context) {
    return FileUtils.getDirectory(getAppCache(context, true) + File.separator + "Text Animation Maker") + File.separator;
  }
  /**
   * Prefix plus a date string from FileUtils, so two calls close enough in time to share that
   * string yield the same name.
   */
  public static String getLegendUniqueName() {
    return "IntroText_" + FileUtils.getDateStringForFileName();
  }

  // =================================
  // CACHE METHODS
  // =================================

  /**
   * Returns the application cache.
   *
   * @param context The application context
   * @return The cache path
   */
  public static String getAppCache(Context context) {
    return getAppCache(context, false);
  }

  /**
   * Returns the application cache, always located in the internal (private) cache.
   * The path is computed once and reused afterwards.
   *
   * @param context         The application context
   * @param forceExternalIn Not used, the internal cache is always returned
   * @return The cache path
   */
  public static String getAppCache(Context context, boolean forceExternalIn) {

    // Switches to the application context so an activity passed in is not held by this call.
    context = context.getApplicationContext();

    if (cachePath == null) {

      // The boolean argument does not affect this path; it always sits under the internal cache
      // directory.
      File file = new File(retrieveInternalCachePath(context), APP_CACHE_DIR_NAME);

      // The result of mkdirs is not checked, so the returned path may not exist if creation
      // failed.
      if (!file.exists()) {
        file.mkdirs();
      }

      cachePath = file.getAbsolutePath();
    }

    return cachePath;
  }

  /**
   * Returns the internal (private) cache
   *
   * @param context The application context
   * @return The cache path
   */
  private static String retrieveInternalCachePath(Context context) {
    return context.getCacheDir()
        .getAbsolutePath();
  }

  /**
   * Returns the external (public) cache
   *
   * @param context The application context
   * @return The cache path
   */
  private static String retrieveExternalCachePath(Context context) {

    File file = context.getExternalCacheDir();

    // The external cache can be unavailable; fall back to the fixed public directory in that case.
    if (file == null) {
      return EXTERNAL_DIRECTORY_PATH;
    }
    return file.getAbsolutePath();
  }
}
