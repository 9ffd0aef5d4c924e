/*
 * Gates every message on the debug flag read at call time, so switching the flag later takes
 * effect from the next message; i and e share one tag.
 */
package com.drarorix.business.utils;

import android.util.Log;

import com.drarorix.business.BusinessSdk;

/**
 * Logs only while BusinessSdk.debug is set; ig logs the ad-group (race) flow under its own tag.
 */
public class BusLogUtils {

    private static final String TAG = "BusinessSdk";
    private static final String TAG_GROUP = "BusinessSdkGroup";

    public static void i(String msg) {
        if (BusinessSdk.debug) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (BusinessSdk.debug) {
            Log.e(TAG, msg);
        }
    }

    public static void ig(String msg) {
        if (BusinessSdk.debug) {
            Log.i(TAG_GROUP, msg);
        }
    }
}
