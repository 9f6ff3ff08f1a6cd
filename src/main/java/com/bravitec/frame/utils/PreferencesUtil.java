/*
 * Stores and reads typed values in one private SharedPreferences file, fetched from the
 * application singleton on every call. Each put opens its own editor and applies it, so separate
 * puts are separate writes.
 */
package com.bravitec.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravitec.frame.app.BravitecApplication;

/**
 * 应用配置（SharedPreferences）
 */
public class PreferencesUtil {
    private static final String NAME = "bravitec_prefs";

    private static SharedPreferences prefs() {
        return BravitecApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key with a type other than the one stored throws ClassCastException.
     */
    public static int get(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long get(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * Without a default, a missing key reads as null here, as 0L in getLong and as false in
     * getBoolean.
     */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }
}
