/*
 * Asks a content provider, on a background thread, for a JSON reply tied to a newly generated
 * session id, and saves two positive durations from that reply into a SessionStore. startFetch
 * first records the new id and the current time in the store. It then queues fetchConfig on a
 * lazily built executor and returns the id at once, so callers never wait for the provider.
 * Failures are only logged, and the store keeps its earlier values.
 */
package com.vivo.ad.session;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFetcher {
    /**
     * Created on the first startFetch. Core size 0, max size 1 and an unbounded queue mean queued
     * fetches run one after another on a single thread, which ends after 3 idle seconds.
     */
    private static ExecutorService executor;

    public static void fetchConfig(Context context, String sessionId, SessionStore store) {
        fetchInternal(context, sessionId, store);
    }

    private static void fetchInternal(Context context, String sessionId, SessionStore store) {
        // Stays false when the provider gave no usable answer or failed before parsing
        boolean success = false;
        try {
            Uri uri = Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 142));
            Bundle extra = new Bundle();
            extra.putString(StringDecryptor.decrypt2(new byte[]{}, 242), sessionId);
            // The session id travels in the extras bundle; a null reply skips parsing entirely.
            Bundle result = context.getContentResolver().call(uri, StringDecoder.decode(new byte[]{}, 88), null, extra);
            if (result != null) {
                String configStr = result.getString(StringDecoder.decode(new byte[]{}, 23));
                Logger.info(StringDecryptor.decrypt2(new byte[]{}, 114), StringDecryptor.decrypt2(new byte[]{}, 41) + configStr);
                if (!TextUtils.isEmpty(configStr)) {
                    // Set before parsing, so a malformed JSON reply still counts as an answer and
                    // suppresses the final log.
                    success = true;
                    try {
                        JSONObject json = new JSONObject(configStr);
                        int errNo = json.optInt(StringDecoder.decode(new byte[]{}, 40));
                        String sessionIdResponse = json.optString(StringDecryptor.decrypt2(new byte[]{}, 20));
                        // A missing field gives -1, which saveTimes ignores. For example, a reply
                        // with only the interval set to 3600 updates just that value and leaves
                        // the other stored duration as it was.
                        long maxAge = json.optLong(StringDecryptor.decrypt2(new byte[]{}, 100), -1L);
                        long refreshInterval = json.optLong(StringDecoder.decode(new byte[]{}, 79), -1L);
                        store.saveTimes(refreshInterval, maxAge);
                        Logger.info(StringDecoder.decode(new byte[]{}, 39), StringDecoder.decode(new byte[]{}, 112) + errNo + StringDecoder.decode(new byte[]{}, 171) + sessionIdResponse + StringDecryptor.decrypt2(new byte[]{}, 234) + maxAge + StringDecoder.decode(new byte[]{}, 241) + refreshInterval);
                    } catch (JSONException e) {
                        Logger.error(StringDecoder.decode(new byte[]{}, 214), StringDecoder.decode(new byte[]{}, 140), e);
                    }
                }
            }
        } catch (Exception e2) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 121), StringDecryptor.decrypt2(new byte[]{}, 75), e2);
        }
        if (!success) {
            Logger.info(StringDecoder.decode(new byte[]{}, 3), StringDecoder.decode(new byte[]{}, 22));
        }
    }

    public static String startFetch(final Context context, final SessionStore store, long session) {
        final String sessionId = Integer.toString(Math.abs(new Random().nextInt()));
        // Saved before the fetch is queued, so the next lookup sees the new id and its start time
        // even if the provider never answers.
        store.saveSession(sessionId, session);
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, 1, 3, TimeUnit.SECONDS, new LinkedBlockingQueue());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ConfigFetcher.fetchConfig(context, sessionId, store);
            }
        });
        return sessionId;
    }
}
