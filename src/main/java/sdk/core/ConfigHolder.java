/*
 * Holds per-report settings: extra-data providers and filters keyed by ReportData, custom string
 * data and one filter callback. The getters return the stored objects themselves, or null when a
 * key has no list, so changes made to the returned map alter the holder.
 */
package sdk.core;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigHolder {
    public Map<ReportData, List<ExtraProvider>> callbacksByKey = new HashMap<>();
    public Map<ReportData, List<ExtraProvider>> filtersByKey = new HashMap<>();
    public Map<String, String> customData = new HashMap<>();
    public FilterCallback callback = null;

    public @Nullable
    List<ExtraProvider> getCallbacks(ReportData key) {
        return callbacksByKey.get(key);
    }

    public @Nullable
    List<ExtraProvider> getFilters(ReportData key) {
        return filtersByKey.get(key);
    }

    public @Nullable
    FilterCallback getCallback() {
        return callback;
    }

    public Map<String, String> getCustomData() {
        return customData;
    }

}
