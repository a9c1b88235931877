/*
 * Keeps one shared instance that logs each anti-addiction report and saves its flag and source to
 * private preferences.
 */
package com.vivo.sdkplugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.unionsdk.utils.LOG;

/**
 * Keeps the anti-addiction state the account page reports for the player.
 */
public class AntiAddictionManager {
    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final AntiAddictionManager INSTANCE = new AntiAddictionManager();

    public static AntiAddictionManager getInstance() {
        return INSTANCE;
    }

    public void handleAntiAddiction(Context context, String source, boolean limited) {
        LOG.i("AntiAddictionManager", "anti-addiction from " + source + ": " + limited);
        SharedPreferences prefs = context.getSharedPreferences("vivo_union_anti_addiction", Context.MODE_PRIVATE);
        // Both values go in one edit, and a later report overwrites the earlier one.
        prefs.edit().putBoolean("limited", limited).putString("source", source).apply();
    }
}
