/*
 * Wraps org.json reads so that a null object, an absent key and an explicit JSON null all yield
 * the default; only a present value reaches the opt methods for type conversion.
 */
package com.draralor.vitaphone.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe reads from org.json objects: a missing or null key gives the default.
 */
public class JsonUtils {

    private static boolean has(JSONObject json, String key) {
        // The isNull check keeps a JSON null from coming back as text, since optString alone turns
        // it into "null".
        return json != null && json.has(key) && !json.isNull(key);
    }

    public static String getString(JSONObject json, String key) {
        return has(json, key) ? json.optString(key, "") : "";
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int def) {
        // A value that cannot be converted, such as "abc", also gives def through optInt.
        return has(json, key) ? json.optInt(key, def) : def;
    }

    public static long getLong(JSONObject json, String key) {
        return getLong(json, key, 0);
    }

    public static long getLong(JSONObject json, String key, int def) {
        return has(json, key) ? json.optLong(key, def) : def;
    }

    public static float getFloat(JSONObject json, String key) {
        return getFloat(json, key, 0);
    }

    public static float getFloat(JSONObject json, String key, int def) {
        return has(json, key) ? (float) json.optDouble(key, def) : def;
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        // Also null when the key holds a value that is not an object (or, below, not an array).
        return has(json, key) ? json.optJSONObject(key) : null;
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return has(json, key) ? json.optJSONArray(key) : null;
    }
}
