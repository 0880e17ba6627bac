package cz.dorvezo.softphone.browser.jni;

import android.webkit.ConsoleMessage;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.preferences.GuiPreferences;

public final class NativeBrowserLoggingService {
  /**
   * nativeLog receives getValue(), not the enum, so these numbers must stay in step with the
   * native side.
   */
  public enum LogLevel {

    DEBUG(0),
    INFO(1),
    WARNING(2),
    ERROR(3),
    ;

    private final int value;

    LogLevel(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

    /**
     * WebView levels without a case here, such as LOG and TIP, map to INFO.
     */
    public static LogLevel fromWebViewLevel(ConsoleMessage.MessageLevel level) {
      switch (level) {
        case DEBUG:
          return DEBUG;
        case WARNING:
          return WARNING;
        case ERROR:
          return ERROR;
        default:
          return INFO;
      }
    }
  }

  /**
   * Used to log a webview log message to native side, if webview debugging is enabled
   *
   * @param origin  The origin of the log message
   * @param level   The log level
   * @param message The log message
   * @param lineNumber the line number of the source
   * @param tag     The 'tag' of the log message
   * @return true if the log was consumed
   */
  public static boolean log(
      String origin,
      LogLevel level,
      String message,
      int lineNumber,
      String tag
  ) {
    if (!shouldLog()) {
      return false;
    }
    return nativeLog(origin, level.getValue(), message, lineNumber, tag);
  }

  /**
   * Returns false while GuiPreferences has no instance yet, so early messages are dropped and
   * log() reports them as not consumed.
   */
  private static boolean shouldLog() {
    final var guiPreferences = GuiPreferences.peekInstance();
    if (guiPreferences == null) {
      return false;
    }
    return guiPreferences.webviewDebug.get();
  }

  @JNI
  private static native boolean nativeLog(
      String origin, int level, String message, int lineNumber, String tag);
}
