/*
 * Wraps one private preferences file in a process-wide singleton. Each getter returns a fixed
 * default when its key was never written. Each setter writes a single key with apply, so the
 * change is visible in memory at once and reaches disk later.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences: feature flags, the APK's channel and when the remote config was last read.
 */
public class ChannelStore {
    private static final String PREFS = "vivo_union_channel";
    private static final String KEY_CHANNEL = "channel_info";
    private static final String KEY_READ_STATE = "channel_read_state";
    private static final String KEY_UPDATE_TIME = "config_update_time";
    private static final String KEY_UUID = "uuid";
    /**
     * volatile, together with the double check in getInstance, ensures only one instance is built
     * and that other threads see it fully constructed.
     */
    private static volatile ChannelStore instance;

    private final SharedPreferences prefs;

    private ChannelStore(Context context) {
        // Stores the application context, so the singleton does not hold on to the caller's
        // activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used, and contexts passed in later calls are ignored.
     */
    public static ChannelStore getInstance(Context context) {
        if (instance == null) {
            synchronized (ChannelStore.class) {
                if (instance == null) {
                    instance = new ChannelStore(context);
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    // A feature the remote config switched on for this device.
    public boolean isSupported(String key) {
        // A key that was never written reads as false.
        return prefs.getBoolean(key, false);
    }

    public String getChannel() {
        return getChannelInfo();
    }

    public String getChannelInfo() {
        // An empty string means no channel has been saved yet.
        return prefs.getString(KEY_CHANNEL, "");
    }

    public void saveChannelInfo(String channel) {
        prefs.edit().putString(KEY_CHANNEL, channel).apply();
    }

    public int getReadState() {
        return prefs.getInt(KEY_READ_STATE, 0);
    }

    public void saveReadState(int state) {
        prefs.edit().putInt(KEY_READ_STATE, state).apply();
    }

    public long getLastUpdateTime() {
        // 0 means no update time has ever been stored.
        return prefs.getLong(KEY_UPDATE_TIME, 0L);
    }

    public void setLastUpdateTime(long time) {
        prefs.edit().putLong(KEY_UPDATE_TIME, time).apply();
    }

    public String getStoredUuid() {
        return prefs.getString(KEY_UUID, "");
    }

    public void saveUuid(String uuid) {
        prefs.edit().putString(KEY_UUID, uuid).apply();
    }
}
