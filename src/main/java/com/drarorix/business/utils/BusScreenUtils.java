/*
 * Reads the width and height in pixels from the context's display metrics, anew on each call, with
 * no caching.
 */
package com.drarorix.business.utils;

import com.drarorix.business.BusinessSdk;

/**
 * The screen size in px, from BusinessSdk.context.
 */
public class BusScreenUtils {

    public static int getScreenWidth() {
        return BusinessSdk.context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BusinessSdk.context.getResources().getDisplayMetrics().heightPixels;
    }
}
