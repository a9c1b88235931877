/*
 * Reads single fields from the JSON text saved under the preference key se_appEnd_data. Each call
 * fetches and parses the stored string again, and any missing level or unparsable text gives the
 * default value instead of an error.
 */
package app.tracking.core.util;

import app.view.reflect.SolarPreferences;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.lifecycle.SolarEngine;

public class SessionUtils {
    /**
     * Returns trackEventData._session_id, or "" when nothing is stored, trackEventData is absent
     * or the text is not valid JSON; parse errors are logged through the engine's network client.
     */
    public static String getSessionId() {
        String data = SolarPreferences.getInstance().getString("se_appEnd_data", "");
        if (ValueChecks.isNotEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject trackEventData = jsonObject.optJSONObject("trackEventData");
                if (ValueChecks.isNotNull(trackEventData)) {
                    return trackEventData.optString("_session_id", "");
                }
            } catch (JSONException e) {
                SolarEngine.getInstance().getNetworkClient().logError(e);
            }
        }
        return "";
    }

    /**
     * Returns trackEventData.properties._duration as an int, or 0 when any level is missing;
     * optInt also gives 0 when the value cannot be read as a number.
     */
    public static int getEventDuration() {
        String data = SolarPreferences.getInstance().getString("se_appEnd_data", "");
        if (ValueChecks.isNotEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject trackEventData = jsonObject.optJSONObject("trackEventData");
                if (ValueChecks.isNotNull(trackEventData)) {
                    JSONObject properties = trackEventData.optJSONObject("properties");
                    if (ValueChecks.isNotNull(properties)) {
                        return properties.optInt("_duration", 0);
                    }
                }
            } catch (JSONException e) {
                SolarEngine.getInstance().getNetworkClient().logError(e);
            }
        }
        return 0;
    }
}
