package app.config2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import analytics.model.Logger;

/**
 * Flat JSON config objects as maps.
 */
public class ConfigLoader {

    /**
     * The members of a JSON object as strings; empty when the text is not a JSON object.
     */
    public static HashMap<String, String> parseJsonMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            // Text that is not a JSON object throws before any put, so the map stays empty rather
            // than partial.
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values become text: {"a":1,"b":{"c":2}} gives a = "1" and b = "{"c":2}".
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            Logger.logError("ConfigLoader", "not a JSON object", e);
        }
        return map;
    }
}
