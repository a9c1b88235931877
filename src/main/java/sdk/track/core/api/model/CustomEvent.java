package sdk.track.core.api.model;

import org.json.JSONObject;

import solar.tracker.model.PropertyEvent;

/**
 * A custom event: its name, its properties and its extra JSON.
 */
public class CustomEvent extends PropertyEvent {
    /**
     * All three arguments go to PropertyEvent unchanged, in this order.
     */
    public CustomEvent(String eventName, JSONObject properties, JSONObject json) {
        super(eventName, properties, json);
    }
}
