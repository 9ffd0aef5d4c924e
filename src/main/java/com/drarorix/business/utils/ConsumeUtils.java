/*
 * Buckets durations into one-second labels for statistics; 0 to 999 ms gives 0_1.
 */
package com.drarorix.business.utils;

public class ConsumeUtils {

    /**
     * The whole-second bucket of a duration in ms: 1500 gives "1_2"; 10 s and more give "10_max".
     */
    public static String getRange(long ms) {
        long s = ms / 1000;
        if (s >= 10) {
            return "10_max";
        }
        return s + "_" + (s + 1);
    }
}
