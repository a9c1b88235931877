/*
 * Process-wide singleton mapping each EventType to a JSONObject. getReport returns null for any
 * type with no entry.
 */
package app.analytics.lifecycle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import solar.tracker.model.EventType;

public final class ReportCache {
    /**
     * Plain HashMap with no locking, so concurrent writers need outside synchronization.
     */
    public Map<EventType, JSONObject> cache;

    public ReportCache() {
        this.cache = new HashMap<>();
    }



    public JSONObject getReport(EventType type) {
        return cache.get(type);
    }

    public static final class Holder {
        /**
         * Created when Holder is first loaded, which makes the singleton lazy and thread-safe
         * through class initialization.
         */
        public static final ReportCache INSTANCE = new ReportCache();

        public static ReportCache getInstance() {
            return INSTANCE;
        }
    }

    public static ReportCache getInstance() {
        return Holder.getInstance();
    }
}
