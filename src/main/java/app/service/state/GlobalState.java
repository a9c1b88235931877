/*
 * Holds process-wide static state: a one-shot initialization flag, the app, placement and session
 * identifiers read through getters, and private session caches.
 */
package app.service.state;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>Description  : 全局状态</p>
 */
public final class GlobalState {

    /**
     * 初始化一次判断
     * 非线程安全，调用前注意！
     */
    public static volatile Boolean initialized;
    /**
     * Only the first call takes effect, because initialized is non-null afterwards; a later call
     * with a different value is ignored.
     */
    public static void setInitializedOnce(boolean value) {
        if (initialized == null) {
            initialized = value;
        }
    }

    /**
     * adSessionMap
     */
    private static final Map<String, JSONObject> adSessionCache = new HashMap<>();
    private static final Map<String, Boolean> adSessionBoolCache = new HashMap<>();
    private static final Map<String, String> adSessionStrCache = new HashMap<>();
    private static final JSONObject cachedJson = new JSONObject();

    /**
     * There is no setter here; the field is public, and volatile makes a write from one thread
     * visible to readers on others.
     */
    public static volatile String appId = null;
    public static String getAppId() {
        return appId;
    }


    /**
     * Starts as null, so getPlacementId returns null until the field is assigned.
     */
    public static volatile String placementId = null;
    public static String getPlacementId() {
        return placementId;
    }


    /**
     * sessionId
     */
    public static volatile String sessionId = null;
    public static String getSessionId() {
        return sessionId;
    }
}
