package com.drarorix.statics;

/**
 * These are compile-time constants that callers inline, so changing a value requires rebuilding
 * those callers.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.drarorix.statics";
  public static final String BUILD_TYPE = "release";
}
