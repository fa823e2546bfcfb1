package com.tools.text.animation.animated.techno.world.events;

import com.squareup.otto.Bus;

/******************************************************************************
 *  Bus used to send export notifications.
 *
 *************************************************************************** */
public class ExportBus {

  /**
   * One shared bus for the whole process; all posters and subscribers must use this instance.
   */
  private static final Bus BUS = new Bus();

  public static Bus getInstance() {
    return BUS;
  }

  /**
   * Private so only the static instance is used.
   */
  private ExportBus() {
  }


  /**
   * Notifies about the export progress.
   */
  public static class ProgressEvent {

    public final int progress; // Export progress

    public ProgressEvent(int progress) {
      this.progress = progress;
    }
  }

  public static class FinishedEvent {

    public final String path; // The path to the exported file
    /**
     * Plain string tag rather than an enum; receivers compare it against the literal values.
     */
    public final String format; // The output format (mp4 or gif)

    public FinishedEvent(String path, String format) {
      this.path = path;
      this.format = format;
    }
  }


  public static class ErrorEvent {

    public final String error; // The error message

    public ErrorEvent(String error) {
      this.error = error;
    }
  }
}
