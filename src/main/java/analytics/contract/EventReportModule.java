package analytics.contract;

import android.content.Context;

import java.util.HashMap;

/**
 * Reports an event with its parameters (the ad-availability events of AdReporter).
 */
public interface EventReportModule {
    /**
     * Same shape as DownloadCallback.onComplete: a Context, an event id and string parameters.
     */
    void reportEvent(Context context, String eventId, HashMap<String, String> params);
}
