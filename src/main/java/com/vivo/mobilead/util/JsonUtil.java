/*
 * Turns a JSON string into nested HashMaps and ArrayLists down to a set depth, and puts string
 * pairs into a JSONObject, skipping nulls and failures.
 */
package com.vivo.mobilead.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonUtil {
    // The JSON object as a map; objects and arrays nested deeper than maxDepth stay JSON.
    public static Map<String, Object> toMap(String json, int maxDepth) {
        try {
            // Text that doesn't parse as an object gives null, not an empty map.
            return toMap(new JSONObject(json), maxDepth);
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, Object> toMap(JSONObject object, int depth) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each level spends one unit: with maxDepth 1, nested values stay JSONObject or
            // JSONArray; with 2, a nested object becomes a map whose own children stay JSON.
            map.put(key, toValue(object.opt(key), depth - 1));
        }
        return map;
    }

    private static Object toValue(Object value, int depth) {
        if (depth <= 0) {
            return value;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value, depth);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                // Array elements cost another level, so an array reached with depth 1 becomes a
                // list of its raw elements.
                list.add(toValue(array.opt(i), depth - 1));
            }
            return list;
        }
        return value;
    }

    public static void put(JSONObject object, String key, String value) {
        if (object == null || key == null || value == null) {
            return;
        }
        try {
            object.put(key, value);
        } catch (Exception ignored) {
        }
    }
}
