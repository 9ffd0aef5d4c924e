package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the MMKV key-value store, whose native library does not load on the JVM: the same
 * typed get/put calls, kept in the app's SharedPreferences (file NAME). initialize() must come
 * before defaultMMKV().
 */
public class MMKV {

    public static final String NAME = "mmkv_default";

    private static Context context;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Keeps the application context; returns the name of the store's preferences file. */
    public static String initialize(Context context) {
        // Without this call, defaultMMKV fails on a null context rather than with MMKV's own
        // IllegalStateException.
        MMKV.context = context.getApplicationContext();
        return NAME;
    }

    public static MMKV defaultMMKV() {
        return new MMKV(context.getSharedPreferences(NAME, Context.MODE_PRIVATE));
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public MMKV putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    public MMKV putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    public MMKV putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }
}
