/*
 * Pairs a name and a string value with a JSONObject payload, all set once by the constructor and
 * exposed through getters.
 */
package solar.tracker.model;

import org.json.JSONObject;

public class KeyValueEvent extends JsonPayload {
    public String name;
    public String value;

    public KeyValueEvent(String name,String value, JSONObject jsonObject) {
        this.name = name;
        this.value = value;
        super.setJson(jsonObject);
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
