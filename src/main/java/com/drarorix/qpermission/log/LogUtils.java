/*
 * Writes debug-level messages under one fixed tag, with no on/off switch.
 */
package com.drarorix.qpermission.log;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "qpermission";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
