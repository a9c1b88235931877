package sdk.track.core.api.model;

import org.json.JSONObject;

import solar.tracker.model.KeyValueEvent;

/**
 * A login: its login type, its status and its extra JSON.
 */
public class LoginEvent extends KeyValueEvent {
    /**
     * Both values and the JSON go to KeyValueEvent unchanged, in this order.
     */
    public LoginEvent(String loginType, String status, JSONObject json) {
        super(loginType, status, json);
    }
}
