/*
 * Holds a static launch count and a static hot-start flag, which start at zero and false and are
 * set and read through plain accessors without checks.
 */
package com.drarorix.business;

public class ConfigManager {

    private static int launchCnt;

    //是否为热启动

    private static boolean isHotStart = false;

    public static void setLaunchCnt(int launchCount) {
        launchCnt = launchCount;
    }

    public static boolean getIsHotStart() {
        return isHotStart;
    }

    public static int getLaunchCnt() {
        return launchCnt;
    }

    public static void setIsHotStart(boolean flag) {
        isHotStart = flag;
    }
}
