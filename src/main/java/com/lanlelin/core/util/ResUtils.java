/*
 * Looks strings and drawables up by id through AppContext's context on every call, keeping no
 * cache.
 */
package com.lanlelin.core.util;

import android.graphics.drawable.Drawable;

import com.lanlelin.core.AppContext;

/**
 * Resources read from the context given to AppContext.init.
 */
public class ResUtils {

  public static String getString(int resId) {
    return AppContext.getContext().getString(resId);
  }

  public static Drawable getDrawable(int resId) {
    return AppContext.getContext().getDrawable(resId);
  }

}
