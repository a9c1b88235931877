/*
 * Reads and writes ints in the private "vivo_ad_sdk" preferences file through one shared instance,
 * and looks the file up again on every call instead of keeping it.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.content.SharedPreferences;

// The device-fingerprint part's stored masks (one preferences file).
public class SdkPreferences {
    private static final SdkPreferences INSTANCE = new SdkPreferences();

    public static SdkPreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        // Depends on AppManager already holding a context when any getter or setter runs.
        return AppManager.getInstance().getContext().getSharedPreferences("vivo_ad_sdk", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getInt right after sees the new value.
        preferences().edit().putInt(key, value).apply();
    }
}
