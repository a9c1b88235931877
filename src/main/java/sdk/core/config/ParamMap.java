/*
 * Holds parameters in a thread-safe ConcurrentHashMap seeded from an optional map; null gives an
 * empty map, while null keys or values in the seed throw NullPointerException.
 */
package sdk.core.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.tracking.core.util.ValueChecks;

public final class ParamMap {
    public final ConcurrentHashMap<String, Object> params = new ConcurrentHashMap<>();

    public ParamMap(Map<String, Object> initialParams) {
        if (ValueChecks.isNotNull(initialParams)) {
            params.putAll(initialParams);
        }
    }
}
