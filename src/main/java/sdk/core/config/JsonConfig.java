/*
 * Both accessors throw NullPointerException on every call, through throw null.
 */
package sdk.core.config;

import org.json.JSONObject;

public class JsonConfig {

    public boolean isEnabled() {
        throw null;
    }

    public JSONObject getJson() {
        throw null;
    }
}
