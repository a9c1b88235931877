/*
 * Holds a crash as a JSONObject built key by key, plus a header stored apart from it; put swallows
 * JSONException, so a rejected put leaves the record unchanged.
 */
package sdk.monitor.core.record;

import com.apm.insight.entity.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One crash as the collector builds it: its header and its fields.
 */
public class CrashRecord {
    public final JSONObject json = new JSONObject();
    public Header header;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public JSONObject getJson() {
        return json;
    }
}
