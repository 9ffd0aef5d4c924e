/*
 * Debug and error logging through android.util.Log under the tag "funcKit", optionally extended
 * with a sub-tag. All calls do nothing until setEnabled(true) is called, and also when given no
 * messages.
 */
package com.lanlelin.core.c;

import android.util.Log;

public class LogUtil {

  private static final String TAG = "funcKit";

  /**
   * False by default, so nothing is logged unless logging is switched on.
   */
  private static boolean enabled;

  // region debug log process part
  public static void logDebug(String... msg) {
    if (!isEnabled() || msg == null || msg.length <= 0) {
      return;
    }
    // The messages are joined after a fixed prefix: ("a", "b") logs "message, a, b", and a null
    // element appears as "null".
    StringBuilder builder = new StringBuilder();
    builder.append("message");
    for (String message : msg) {
      builder.append(", ").append(message);
    }
    Log.d(TAG, builder.toString());
  }

  public static void logDebugWithTag(String tag, String... msg) {
    if (!isEnabled() || msg == null || msg.length <= 0) {
      return;
    }
    StringBuilder builder = new StringBuilder();
    builder.append("message");
    for (String message : msg) {
      builder.append(", ").append(message);
    }
    // The sub-tag is appended in brackets, e.g. tag "Rom" logs under "funcKit[Rom]".
    Log.d(TAG + "[" + tag + "]", builder.toString());
  }

  public static void logError(String... msg) {
    if (!isEnabled() || msg == null || msg.length <= 0) {
      return;
    }
    StringBuilder builder = new StringBuilder();
    builder.append("message");
    for (String message : msg) {
      builder.append(", ").append(message);
    }
    Log.e(TAG, builder.toString());
  }

  public static void logErrorWithTag(String tag, String... msg) {
    if (!isEnabled() || msg == null || msg.length <= 0) {
      return;
    }
    StringBuilder builder = new StringBuilder();
    builder.append("message");
    for (String message : msg) {
      builder.append(", ").append(message);
    }
    Log.e(TAG + "[" + tag + "]", builder.toString());
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static void setEnabled(boolean enabled) {
    LogUtil.enabled = enabled;
  }

}
