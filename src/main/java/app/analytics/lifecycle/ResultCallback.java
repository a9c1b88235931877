/*
 * Callback that receives either a JSON response or an integer error code.
 */
package app.analytics.lifecycle;

import org.json.JSONObject;

public interface ResultCallback {
    void onSuccess(JSONObject responseJson);
    void onError(int errorCode);
}
