/*
 * Each getter accepts a null object and then returns 0, false or null; missing or unconvertible
 * keys fall back the same way through org.json's opt methods.
 */
package com.vivo.unionsdk.utils;

import org.json.JSONObject;

/**
 * JSON getters that answer a default instead of throwing.
 */
public class JsonParser {

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static long getLong(JSONObject json, String key) {
        return json == null ? 0L : json.optLong(key, 0L);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key, false);
    }

    public static String getString(JSONObject json, String key) {
        // isNull is true both for a missing key and for an explicit JSON null, so both give null
        // rather than the text "null".
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }
}
