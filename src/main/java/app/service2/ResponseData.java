package app.service2;

import java.util.HashMap;

/**
 * A social platform agent's result: a message and its values. setExtras hands the result a map
 * to keep its values in: the values so far go into it, and later ones too.
 */
public class ResponseData {

    private final String message;
    /**
     * A copy of the values, so the caller's map is not kept.
     */
    private HashMap<String, String> extras = new HashMap<>();

    public ResponseData(String message, HashMap<String, String> values) {
        this.message = message;
        if (values != null) {
            extras.putAll(values);
        }
    }

    public String getMessage() {
        return message;
    }

    public void setExtras(HashMap<String, String> map) {
        // Entries already held overwrite the same keys in the map. Afterwards extras is the
        // caller's map itself, so later changes on either side are shared.
        map.putAll(extras);
        extras = map;
    }
}
