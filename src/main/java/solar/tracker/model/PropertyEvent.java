/*
 * Pairs an event name and a properties object with a separate JSONObject payload.
 */
package solar.tracker.model;

import org.json.JSONObject;

public class PropertyEvent extends JsonPayload {
    public String eventName;
    public JSONObject properties;

    public PropertyEvent(String eventName,JSONObject properties, JSONObject jsonObject) {
        this.eventName = eventName;
        // Both JSON objects are kept by reference, not copied.
        this.properties =properties;
        super.setJson(jsonObject);
    }

    public JSONObject getProperties() {
        return properties;
    }

    public String getEventName() {
        return eventName;
    }
}
