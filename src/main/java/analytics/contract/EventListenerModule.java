package analytics.contract;

import java.util.HashMap;

/**
 * Takes an event with object values (the crash reports UmengAnalytics passes on).
 */
public interface EventListenerModule {
    /**
     * Values are objects, unlike DownloadCallback, and no Context is passed.
     */
    void onEvent(String eventId, HashMap<String, Object> params);
}
