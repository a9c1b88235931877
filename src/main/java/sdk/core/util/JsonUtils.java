/*
 * Static helpers over org.json that read a string at a nested key path, wrap a string array in a
 * JSONArray, and treat a null or zero-length array as empty.
 */
package sdk.core.util;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * Follows the keys through nested objects; null when a step is missing.
     */
    public static String optString(JSONObject json, String... path) {
        JSONObject current = json;
        // Walks every key but the last; if a level is not an object, current becomes null and the
        // loop stops.
        for (int i = 0; current != null && i < path.length - 1; i++) {
            current = current.optJSONObject(path[i]);
        }
        if (current == null || path.length == 0 || !current.has(path[path.length - 1])) {
            return null;
        }
        return current.optString(path[path.length - 1]);
    }

    public static JSONArray toJson(String[] values) {
        if (values == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        return array;
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }
}
