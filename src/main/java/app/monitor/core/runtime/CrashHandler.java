package app.monitor.core.runtime;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's common parameters that go with each crash.
 */
public class CrashHandler {
    /**
     * The live map is handed out, so callers that change it change the handler's parameters.
     */
    public final Map<String, Object> params = new HashMap<>();

    public Map<String, Object> getParams() {
        return params;
    }
}
