/*
 * Scopes preference keys per user by appending suffix to key with no separator, then hands each
 * call to the matching PreferencesUtil method.
 */
package com.bravitec.frame.utils;

/**
 * 按用户区分的配置：键后接用户后缀，存于 PreferencesUtil
 */
public class UserPreferencesUtil {

    public static void put(String key, String value, String suffix) {
        // Plain concatenation means key name with suffix 12 and key name1 with suffix 2 share the
        // stored key name12. A null suffix appends the text null.
        PreferencesUtil.put(key + suffix, value);
    }

    public static void put(String key, int value, String suffix) {
        PreferencesUtil.put(key + suffix, value);
    }

    public static void put(String key, boolean value, String suffix) {
        PreferencesUtil.put(key + suffix, value);
    }

    public static int get(String key, int defValue, String suffix) {
        return PreferencesUtil.get(key + suffix, defValue);
    }

    public static boolean get(String key, boolean defValue, String suffix) {
        return PreferencesUtil.get(key + suffix, defValue);
    }

    public static String getString(String key, String suffix) {
        return PreferencesUtil.getString(key + suffix);
    }

    public static boolean getBoolean(String key, String suffix) {
        return PreferencesUtil.getBoolean(key + suffix);
    }
}
