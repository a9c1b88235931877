/*
 * Wraps one private SharedPreferences file for the SDK's stored values and keeps a few values set
 * at runtime in memory. The preferences object is static and opened by init, which AppManager.init
 * calls; if init has not run, getPreferences opens it lazily from AppManager's context. Each
 * getter returns a fixed default when its key is absent.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.content.SharedPreferences;

// The SDK's stored switches and values (one preferences file), and the values the ad config sets while the app runs.
public class AdConfigManager {
    private static final String PREFS_NAME = "vivo_ad_config";
    private static final AdConfigManager INSTANCE = new AdConfigManager();
    /**
     * Static and shared by all callers; null until init or the first getPreferences call.
     */
    private static SharedPreferences preferences;

    /**
     * Stays -1 until setDuration is called.
     */
    private volatile long duration = -1L;
    private volatile int channelId;
    private volatile long closeDelayMs;

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    static void init(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences() {
        // The lazy open depends on AppManager already holding a context at this point.
        if (preferences == null) {
            init(AppManager.getInstance().getContext());
        }
        return preferences;
    }

    public int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a get that follows sees the new value.
        getPreferences().edit().putInt(key, value).apply();
    }

    public int getReportFlags() {
        return getPreferences().getInt("report_flags", 0);
    }

    public int getHttpDnsType() {
        return getPreferences().getInt("http_dns_type", 0);
    }

    public int getHttpDnsState() {
        return getPreferences().getInt("http_dns_state", 0);
    }

    public String getAccountId() {
        // Returns an empty string when no value was ever stored; the same holds for the saved
        // imei.
        return getPreferences().getString("account_id", "");
    }

    public String getSavedImei() {
        return getPreferences().getString("imei", "");
    }

    public long getLastTime() {
        return getPreferences().getLong("last_time", 0L);
    }

    public void setLastTime(long lastTime) {
        getPreferences().edit().putLong("last_time", lastTime).apply();
    }

    // Whether the ad's manager (reporting of the ad's states) is on.
    public boolean isEnabled() {
        return getPreferences().getBoolean("enabled", true);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCloseDelayMs(long closeDelayMs) {
        this.closeDelayMs = closeDelayMs;
    }

    // The interstitial video screen
    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
