/*
 * Lets callers set text and visibility on views that may not be inflated, without null checks of
 * their own.
 */
package com.lanlelin.core.util;

import android.view.View;
import android.widget.TextView;

/**
 * View setters that skip null views.
 */
public class ViewUtils {

  public static void setText(TextView view, CharSequence text) {
    if (view != null) {
      view.setText(text);
    }
  }

  /**
   * The SPANNABLE buffer type lets spans be added to the view's text afterwards.
   */
  public static void setSpannableText(TextView view, CharSequence text) {
    if (view != null) {
      view.setText(text, TextView.BufferType.SPANNABLE);
    }
  }

  public static void setVisibility(int visibility, View... views) {
    if (views == null) {
      return;
    }
    for (View view : views) {
      if (view != null) {
        view.setVisibility(visibility);
      }
    }
  }

}
