/*
 * Lazily opens one private SharedPreferences file for the process, using double-checked locking on
 * a volatile field. Only the first caller's context opens it, and every later call returns that
 * same instance.
 */
package com.vivo.ad.session;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.crypto.StringDecoder;

public class SharedPrefsHolder {
    private static volatile SharedPreferences prefs;

    @NonNull
    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (SharedPrefsHolder.class) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences(StringDecoder.decode(new byte[]{}, 34), 0);
                }
            }
        }
        return prefs;
    }
}
