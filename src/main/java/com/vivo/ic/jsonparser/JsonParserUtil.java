/*
 * Each reader returns its default (null, 0, or the value given) when the object or key is null.
 * Otherwise it hands over to JSONObject's opt methods, which also return the default for a missing
 * key or a value that cannot be converted. getStringArray builds its list on top of getJSONArray.
 */
package com.vivo.ic.jsonparser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// Null-safe readers of one key of a JSON object: (key, object[, default]).
public class JsonParserUtil {
    public static String getString(String key, JSONObject json) {
        // isNull is true both for a missing key and for a JSON null, so a JSON null yields null
        // rather than the text that optString would give.
        if (json == null || key == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    public static int getInt(String key, JSONObject json) {
        return getInt(key, json, 0);
    }

    public static int getInt(String key, JSONObject json, int defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        // optInt converts numeric strings and truncates decimals, e.g. "12" gives 12 and 3.9 gives
        // 3.
        return json.optInt(key, defaultValue);
    }

    public static long getLong(String key, JSONObject json) {
        return getLong(key, json, 0L);
    }

    public static long getLong(String key, JSONObject json, long defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        return json.optLong(key, defaultValue);
    }

    public static float getFloat(String key, JSONObject json, float defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        // The value is read as a double and then narrowed, so digits beyond float precision are
        // lost.
        return (float) json.optDouble(key, defaultValue);
    }

    public static JSONObject getObject(String key, JSONObject json) {
        if (json == null || key == null) {
            return null;
        }
        return json.optJSONObject(key);
    }

    public static JSONArray getJSONArray(String key, JSONObject json) {
        if (json == null || key == null) {
            return null;
        }
        return json.optJSONArray(key);
    }

    public static List<String> getStringArray(String key, JSONObject json) {
        JSONArray array = getJSONArray(key, json);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            // optString turns elements that are not strings into text, e.g. the number 5 becomes
            // "5".
            list.add(array.optString(i));
        }
        return list;
    }
}
