/*
 * A singleton over a private preferences file that holds the device and user ids and a screen
 * size, built the same way as ChannelStore. The device description is read from Build on every
 * call and is never stored.
 */
package com.vivo.unionsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Device and user ids the SDK keeps between runs, and the last known screen size.
 */
public class DeviceStore {
    private static final String PREFS = "vivo_union_device";
    private static final String KEY_ID = "id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_WIDTH = "screen_width";
    private static final String KEY_HEIGHT = "screen_height";
    private static volatile DeviceStore instance;

    private final SharedPreferences prefs;

    private DeviceStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static DeviceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceStore.class) {
                if (instance == null) {
                    instance = new DeviceStore(context);
                }
            }
        }
        return instance;
    }

    public String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getDeviceTag() {
        // The user id wins; without it the plain id is used, and with neither the result is empty.
        return prefs.getString(KEY_USER_ID, prefs.getString(KEY_ID, ""));
    }

    public int[] getScreenSize() {
        // Returns width then height; both are 0 until setScreenSize has run.
        return new int[]{prefs.getInt(KEY_WIDTH, 0), prefs.getInt(KEY_HEIGHT, 0)};
    }

    public void setScreenSize(int width, int height) {
        // One edit writes both values, so a reader never sees a new width paired with an old
        // height.
        prefs.edit().putInt(KEY_WIDTH, width).putInt(KEY_HEIGHT, height).apply();
    }

    public void saveId(String id) {
        prefs.edit().putString(KEY_ID, id).apply();
    }

    public void saveUserId(String userId) {
        prefs.edit().putString(KEY_USER_ID, userId).apply();
    }
}
