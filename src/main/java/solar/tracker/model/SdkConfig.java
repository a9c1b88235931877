package solar.tracker.model;

/**
 * Mutable settings with public fields and no validation. Unset numbers are 0 and unset strings are
 * null.
 */
public final class SdkConfig {
    public long flushIntervalMillis;
    public long sessionTimeoutMillis;
    public long lastSessionTime;
    public long startupTime;

    public long lastUploadTime;

    /**
     * Defaults are heartbeat 30 and schema version 1. Both counters start at zero.
     */
    public int heartbeatSeconds = 30;

    public int schemaVersion = 1;
    public int sampleRate;
    public int logLevel;

    public int diskCacheSize;
    public int maxCacheSize;
    public int batchSize;
    public int uploadThreshold;
    public int compressLevel;
    public int retryLimit;
    public int retryCounter = 0;
    public int failureCount = 0;
    public int connectTimeout;
    public long readTimeout;

    public int maxRetryDelay;


    public int threadPoolSize;

    public int networkType;
    public int maxEventCount;
    public String serverUrl;
    public int pageSize;
    public int maxValueLength;
    public int maxKeyLength;
    public int maxPropertyLength;
    public String configVersion;
    public String appKey;
    public boolean debugMode = false;

    public int dataExpireDays;

    // Remote settings (SettingCache applies them; unset values fall back in their readers).
    // reportInterval, settingTimeout, attributionTimeout, timeoutSeconds: request timeouts in s.
    public int reportInterval;
    // Record log: enabled 0 = off; recordLogMode 0 = send at once, 1 = store, then send.
    public int enabled;
    public int recordLogMode;
    public int maxRetryCount;
    public int settingTimeout;
    public int attributionTimeout;
    public int attributionMaxPolls;
    public int timeoutSeconds;
    // Settings request interval and its bounds, in s.
    public long settingInterval;
    public long settingMinInterval;
    public long settingMaxInterval;
    // Receiver base-URL override (userId) and fallback base-URL override (distinctId).
    public String userId;
    public String distinctId;
}
