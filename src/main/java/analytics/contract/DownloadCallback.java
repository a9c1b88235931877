package analytics.contract;

import android.content.Context;

import java.util.HashMap;

/**
 * Sink for an analytics event with its parameters.
 */
public interface DownloadCallback {
    /**
     * Values are strings only; EventListenerModule takes object values.
     */
    void onComplete(Context context, String eventId, HashMap<String, String> params);
}
