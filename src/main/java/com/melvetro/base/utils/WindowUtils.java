/*
 * Finds an activity's content view from any context by unwrapping it.
 */
package com.melvetro.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

public class WindowUtils {

    /**
     * The activity's content parent (android.R.id.content), or null for a context without an
     * activity.
     */
    public static ViewGroup getContentParent(Context context) {
        // Steps through base contexts until an Activity appears: a theme wrapper around an
        // activity yields that activity, while an Application context ends the loop with none.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        return ((Activity) context).findViewById(android.R.id.content);
    }
}
