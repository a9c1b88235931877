/*
 * Base holder for a JSONObject payload shared by event model classes.
 */
package solar.tracker.model;

import org.json.JSONObject;

public class JsonPayload {
    public JSONObject json;

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
