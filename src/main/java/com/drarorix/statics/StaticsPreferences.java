/*
 * Lazily created single wrapper around the private preferences file staticsSp, giving typed
 * getters and setters over it.
 */
package com.drarorix.statics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences管理类
 */
public class StaticsPreferences {
    private static StaticsPreferences instance;
    private SharedPreferences preferences = null;


    private StaticsPreferences() {
        // StaticsSdk.init must already have set StaticsSdk.appContext; a first getInstance before
        // that throws NullPointerException here.
        preferences = StaticsSdk.appContext.getSharedPreferences("staticsSp", Context.MODE_PRIVATE);
    }

    public static StaticsPreferences getInstance() {
        if (instance == null) {
            instance = new StaticsPreferences();
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void setLong(String key, long value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value even before the file is written.
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
