/*
 * Each failed body and its tag are appended as a JSON object to a JSON array stored as one string
 * in private preferences. Only the newest ten entries are kept. save is synchronized so that two
 * concurrent saves cannot both read the old array and lose one entry. Nothing is stored before
 * AppContextHolder.context is set.
 */
package com.vivo.mobilead.antifraud.context.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.mobilead.antifraud.context.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONObject;

// Keeps the bodies of uploads that failed after their last attempt, in the app's preferences, to send later.
public final class FailedRequestStore {
    public static final String PREFS_NAME = "antifraud_failed_requests";
    public static final String KEY_REQUESTS = "requests";
    private static final int MAX_KEPT = 10;
    private static final FailedRequestStore instance = new FailedRequestStore();

    public static FailedRequestStore getInstance() {
        return instance;
    }

    public synchronized void save(String body, String tag) {
        Context context = AppContextHolder.context;
        if (context == null || body == null) {
            return;
        }
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            JSONArray requests = new JSONArray(prefs.getString(KEY_REQUESTS, "[]"));
            JSONArray kept = new JSONArray();
            // Only the newest MAX_KEPT - 1 old entries are copied, so the new one brings the total
            // to at most ten. For example, with 10 stored the loop starts at 1 and copies 9; with
            // 3 stored it starts at 0.
            for (int i = Math.max(0, requests.length() - MAX_KEPT + 1); i < requests.length(); i++) {
                kept.put(requests.get(i));
            }
            // A null tag is stored as "", so every entry has both keys.
            kept.put(new JSONObject().put("body", body).put("tag", tag == null ? "" : tag));
            // apply writes in the background. A stored string that is not a valid array makes the
            // parse throw, and the save is then dropped without notice.
            prefs.edit().putString(KEY_REQUESTS, kept.toString()).apply();
        } catch (Exception ignore) {
        }
    }
}
