/*
 * Acts as the business layer's one source for request fields, so callers need not know which of
 * the two stores holds a value.
 */
package com.drarorix.business.utils;

import com.drarorix.business.BusinessSdk;
import com.drarorix.statics.g.AppInfo;

/**
 * The app and device facts the business requests carry: package, version and install facts come
 * from the statistics AppInfo (StaticsSdk.init runs first); the channel and the device ids are the
 * ones BusinessSdk.init was given.
 */
public class BusPackageUtils {

    public static String getPackageName() {
        return AppInfo.getPackageName();
    }

    public static String getAppVersion() {
        return AppInfo.getAppVersion();
    }

    /**
     * -1 when unknown.
     */
    public static int getAppVersionCode() {
        return (int) AppInfo.getAppVersionCode();
    }

    /**
     * Changes only BusinessSdk.channel; the install channel below is written by
     * AppInfo.setAppChannel, not by this method.
     */
    public static void setChannel(String channel) {
        BusinessSdk.channel = channel;
    }

    public static String getChannel() {
        // A null channel reads as an empty string, so callers always get a non-null value.
        return BusinessSdk.channel == null ? "" : BusinessSdk.channel;
    }

    /**
     * The channel of the first run, kept since.
     */
    public static String getInstallChannel() {
        return AppInfo.getInstallChannel();
    }

    public static String getImei() {
        return BusinessSdk.imei;
    }

    public static String getAndroidId() {
        return BusinessSdk.androidId;
    }

    public static String getOaid() {
        return AppInfo.getOaid();
    }
}
