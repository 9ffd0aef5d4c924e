/*
 * Holds the application Context set by init so that other code can reach it statically.
 */
package com.lanlelin.core;

import android.content.Context;

public class AppContext {

  private static Context context;

  public static void init(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("no context");
    }
    // Stores the application context rather than the one passed in, so no Activity is kept alive.
    // getContext returns null until init runs.
    AppContext.context = context.getApplicationContext();
  }

  public static Context getContext() {
    return context;
  }

}
