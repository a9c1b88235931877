/*
 * Reads optional int and string fields from a JSONObject and returns the caller's default when the
 * key is absent or its value cannot be read as that type.
 */
package analytics.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static int optInt(JSONObject jsonObject, String name, int defaultValue) {
        if (jsonObject.has(name)) {
            try {
                return jsonObject.getInt(name);
            } catch (JSONException e) {
                // A conversion failure is printed, then falls through to the default below.
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static String optString(JSONObject jsonObject, String name, String defaultValue) {
        if (jsonObject.has(name)) {
            try {
                return jsonObject.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

}
