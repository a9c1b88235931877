/*
 * Wraps one SharedPreferences and reads and writes a session id, a saved time and two durations in
 * seconds. Each getter falls back to a fixed default when its key is absent.
 */
package com.vivo.ad.session;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SessionStore {
    @NonNull
    private SharedPreferences prefs;

    public static SessionStore create(Context context, @Nullable SharedPreferences prefs2) {
        if (prefs2 == null) {
            // Without explicit preferences, the process-wide instance from SharedPrefsHolder is
            // used.
            prefs2 = SharedPrefsHolder.getPrefs(context);
        }
        return new SessionStore(prefs2);
    }

    private SessionStore(@NonNull SharedPreferences prefs2) {
        this.prefs = prefs2;
    }

    @NonNull
    private SharedPreferences getPrefs() {
        return this.prefs;
    }

    public long getRefreshInterval() {
        // Defaults to 14400 seconds, half the 28800 default of getMaxAge, when nothing is stored.
        return getPrefs().getLong(StringDecryptor.decrypt2(new byte[]{}, 150), 14400L);
    }

    @Nullable
    public String getSessionId() {
        return getPrefs().getString(StringDecryptor.decrypt2(new byte[]{}, 167), null);
    }

    public long getSavedTime() {
        return getPrefs().getLong(StringDecoder.decode(new byte[]{}, 141), 0L);
    }

    public void saveTimes(long refreshTimeInS, long maxAgeInS) {
        // Only positive values are written, in a single edit. If both are zero or negative nothing
        // is touched; for example, (-1, 7200) stores just the second value.
        if (refreshTimeInS > 0 || maxAgeInS > 0) {
            SharedPreferences.Editor edit = getPrefs().edit();
            if (refreshTimeInS > 0) {
                edit.putLong(StringDecoder.decode(new byte[]{}, 157), refreshTimeInS);
            }
            if (maxAgeInS > 0) {
                edit.putLong(StringDecryptor.decrypt2(new byte[]{}, 101), maxAgeInS);
            }
            edit.apply();
        }
    }

    public void setSavedTime(long now) {
        getPrefs().edit().putLong(StringDecryptor.decrypt2(new byte[]{}, 41), now).apply();
    }

    public long getMaxAge() {
        return getPrefs().getLong(StringDecryptor.decrypt2(new byte[]{}, 85), 28800L);
    }

    public void saveSession(String session, long now) {
        // The id and the time go into one edit, so they are applied together.
        getPrefs().edit().putString(StringDecoder.decode(new byte[]{}, 79), session).putLong(StringDecryptor.decrypt2(new byte[]{}, 190), now).apply();
    }
}
