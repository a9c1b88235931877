/*
 * Returns a session id, reusing the stored one while it is young enough. Otherwise it starts a new
 * one through ConfigFetcher, whose background fetch may later update the stored durations. The
 * method is synchronized, so concurrent callers of it cannot both start a fetch for the same
 * expired id.
 */
package com.vivo.ad.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SessionManager {
    public static synchronized String getSessionId(Context context, SharedPreferences prefs) {
        SessionStore store = SessionStore.create(context, prefs);
        long now = System.currentTimeMillis();
        String sessionId = store.getSessionId();
        long lastFetchTime = store.getSavedTime();
        // The gap is in whole seconds, and abs treats a saved time ahead of the clock like one
        // behind it. With the defaults 14400 and 28800, a gap of 15000 keeps the id but exceeds
        // the refresh interval.
        long lastGap = Math.abs(now - lastFetchTime) / 1000;
        // Reuse the stored id while it is not older than the max age
        if (!TextUtils.isEmpty(sessionId) && lastGap <= store.getMaxAge()) {
            if (lastGap > store.getRefreshInterval()) {
                // Resets the saved time to now without changing the id; both branches hand back
                // the same stored id.
                store.setSavedTime(now);
                if (Logger.enabled) {
                    Logger.info(StringDecoder.decode(new byte[]{}, 185), StringDecoder.decode(new byte[]{}, 146) + sessionId + StringDecryptor.decrypt2(new byte[]{}, 112) + lastFetchTime + StringDecryptor.decrypt2(new byte[]{}, 134) + store.getRefreshInterval());
                }
                return sessionId;
            }
            if (Logger.enabled) {
                Logger.info(StringDecryptor.decrypt2(new byte[]{}, 71), StringDecoder.decode(new byte[]{}, 40) + sessionId + StringDecoder.decode(new byte[]{}, 2) + lastFetchTime + StringDecoder.decode(new byte[]{}, 211) + store.getRefreshInterval());
            }
            return sessionId;
        }
        String newSessionId = ConfigFetcher.startFetch(context, store, now);
        if (Logger.enabled) {
            Logger.info(StringDecoder.decode(new byte[]{}, 234), StringDecryptor.decrypt2(new byte[]{}, 172) + newSessionId + StringDecryptor.decrypt2(new byte[]{}, 182) + lastFetchTime + StringDecoder.decode(new byte[]{}, 142) + store.getMaxAge());
        }
        return newSessionId;
    }
}
