/*
 * Keeps the statistics layer's app facts. init stores the context and, on the first run only,
 * writes the install time, the install version and a random uid into StaticsPreferences. The
 * getters later read these back or ask the PackageManager. init must run before the package
 * getters, which otherwise fall back to empty or -1.
 */
package com.drarorix.statics.g;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.drarorix.statics.StaticsPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The app, install and device facts sent with every statistics request. What was true at install
 * time is kept once in StaticsPreferences; the uid is made once and kept there too.
 */
public class AppInfo {
    private static final String INSTALL_APP_VERSION = "install_app_version";
    private static final String INSTALL_CHANNEL = "install_channel";
    private static final String INSTALL_TIME = "install_time";
    private static final String UID = "uid";

    private static Context context;
    private static String appChannel;

    public static void init(Context ctx) {
        // Assigned before the install check because getAppVersion below reads this context.
        context = ctx;
        StaticsPreferences preferences = StaticsPreferences.getInstance();
        // A zero install time marks a first run; the time and the version are written together
        // once and never overwritten here.
        if (preferences.getLong(INSTALL_TIME, 0) == 0) {
            preferences.setLong(INSTALL_TIME, System.currentTimeMillis());
            preferences.setString(INSTALL_APP_VERSION, getAppVersion());
        }
        // The uid is a UUID with its dashes removed, 32 hex characters, created only when none is
        // stored.
        if (TextUtils.isEmpty(preferences.getString(UID, null))) {
            preferences.setString(UID, UUID.randomUUID().toString().replace("-", ""));
        }
    }

    /**
     * The app's channel; the first one given is kept as the install channel.
     */
    public static void setAppChannel(String channel) {
        appChannel = channel;
        // A null channel never becomes the install channel, but an empty one would, since only
        // null counts as unset.
        if (channel != null && StaticsPreferences.getInstance().getString(INSTALL_CHANNEL, null) == null) {
            StaticsPreferences.getInstance().setString(INSTALL_CHANNEL, channel);
        }
    }

    public static String getAppChannel() {
        return appChannel == null ? "" : appChannel;
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppVersion() {
        PackageInfo info = getPackageInfo();
        // An unknown package and a missing version name both give an empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static long getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? -1 : info.versionCode;
    }

    public static String getInstallAppVersion() {
        return StaticsPreferences.getInstance().getString(INSTALL_APP_VERSION, "");
    }

    public static String getInstallChannel() {
        return StaticsPreferences.getInstance().getString(INSTALL_CHANNEL, "");
    }

    public static String getInstallDatetime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(StaticsPreferences.getInstance().getLong(INSTALL_TIME, 0)));
    }

    /**
     * Seconds since the epoch at the first init.
     */
    public static long getInstallTime() {
        // Stored in ms; dividing by 1000 gives whole seconds, e.g. 12345 ms gives 12.
        return StaticsPreferences.getInstance().getLong(INSTALL_TIME, 0) / 1000;
    }

    public static String getUid() {
        return StaticsPreferences.getInstance().getString(UID, "");
    }

    /**
     * No OAID provider runs in this program, so the id is empty.
     */
    public static String getOaid() {
        return "";
    }

    private static PackageInfo getPackageInfo() {
        try {
            // A null context also throws here and ends in the catch, so callers get null rather
            // than an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
