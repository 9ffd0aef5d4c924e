/*
 * Converts between dp and px at the current display density.
 */
package com.drarorix.business.utils;

import com.drarorix.business.BusinessSdk;

/**
 * dp and px at the screen density of BusinessSdk.context.
 */
public class BusDensityUtils {

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds positive results: 1.5 dp at density 3 gives (int)
        // (4.5 + 0.5) = 5 px.
        return (int) (dp * density() + 0.5f);
    }

    public static float pxToDp(float px) {
        return px / density();
    }

    private static float density() {
        return BusinessSdk.context.getResources().getDisplayMetrics().density;
    }
}
