/*
 * Null and state checks for INoProguard models, collections and contexts, used to decide whether
 * data or a screen can still be used.
 */
package com.lanlelin.core.c;

import android.app.Activity;
import android.content.Context;

import com.lanlelin.core.repository.INoProguard;

import java.util.Collection;

public class ValidityUtil {

  /**
   * Check if the object is not null and available.
   *
   * @param model Input object.
   * @return true if it is available
   */
  public static boolean isUsable(INoProguard model) {
    // A model counts as usable only when it is non-null and its own isAvailable returns true.
    return model != null && model.isAvailable();
  }

    /**
     * Check if the collection is not empty.
     *
     * @param collection Input collection.
     * @return true if it is valid
     */
    public static boolean isNotEmpty(Collection<? extends INoProguard> collection) {
        // Checks only for null and emptiness; the elements themselves are not tested with
        // isUsable.
        return collection != null && !collection.isEmpty();
    }

  public static boolean areAllUsable(INoProguard... models) {
    // Null or no arguments give false, not the vacuous true.
    if (models == null || models.length == 0) {
      return false;
    }
    // The first null or unavailable model ends the loop with false.
    for (INoProguard model : models) {
      if (!isUsable(model)) {
        return false;
      }
    }
    return true;
  }

  public static boolean isContextAlive(Context context) {
    if (context == null) {
      return false;
    }
    // Non-Activity contexts, such as the application context, always count as alive. An Activity
    // counts only when it is neither destroyed nor finishing.
    if (!(context instanceof Activity)) {
      return true;
    }
    Activity activity = (Activity) context;
    return !activity.isDestroyed() && !activity.isFinishing();
  }

}
