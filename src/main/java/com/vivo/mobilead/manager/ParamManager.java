/*
 * Sends report URLs over HTTP on background threads and keeps failed ones in CacheDbManager's
 * store for later. report sends one report at once and stores it if it fails. refreshParams loads
 * the stored reports into the in-memory pending list, and requestParams takes that list and
 * resends each report, deleting the ones that succeed. Only refreshParams fills pending, so
 * requestParams sends nothing unless refreshParams ran before it.
 */
package com.vivo.mobilead.manager;

import android.net.Uri;

import com.vivo.mobilead.cache.CacheDbManager;
import com.vivo.mobilead.cache.RequestInfo;
import com.vivo.mobilead.net.HttpRequest;
import com.vivo.mobilead.net.Request2;
import com.vivo.mobilead.net.ResponseData;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.ThreadUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Sends the SDK's report URLs; a report that fails is kept in the retry store and sent again when the network returns.
public class ParamManager {
    private static final ParamManager INSTANCE = new ParamManager();
    private static final int MAX_RETRY = 5;
    /**
     * Guarded by its own lock, because refreshParams and requestParams both change it from posted
     * tasks.
     */
    private final List<RequestInfo> pending = new ArrayList<RequestInfo>();

    public static ParamManager getInstance() {
        return INSTANCE;
    }

    // The url with each occurrence of the macro key replaced by the encoded value.
    public static String replaceParam(String url, String key, String value) {
        // A null url, key or value, or an empty key, returns the url unchanged; e.g. url
        // a?u=__U__, key __U__ and value "a b" give a?u=a%20b.
        if (url == null || key == null || key.length() == 0 || value == null) {
            return url;
        }
        return url.replace(key, Uri.encode(value));
    }

    public void report(final RequestInfo info) {
        if (info == null) {
            return;
        }
        ThreadUtils2.executeSmall(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // The retry count rises on each failure, and the report is stored only while the
                // count stays below MAX_RETRY, so a report arriving with count 4 is dropped after
                // it fails.
                if (!sendRequest(info)) {
                    info.setRetryCount(info.getRetryCount() + 1);
                    if (info.getRetryCount() < MAX_RETRY) {
                        CacheDbManager.getInstance().insertEntry(info);
                    }
                }
            }
        });
    }

    // One GET of the report URL; true when the server answered 200.
    public boolean sendRequest(RequestInfo info) {
        Request2<Boolean> request = new Request2<Boolean>(1, info.getUrl(), null) {
            @Override
            public Boolean parseResponse(ResponseData data) {
                return Boolean.TRUE;
            }

            @Override
            public Map<String, String> getHeaders() {
                return null;
            }
        };
        try {
            // Counts as sent when execute returns any non-null result; an exception is logged and
            // counts as a failure.
            return new HttpRequest(request).execute() != null;
        } catch (Exception e) {
            LogUtil.logInfo("ParamManager", "report failed: " + e.getMessage());
            return false;
        }
    }

    // Loads the reports kept for retry.
    public void refreshParams() {
        ThreadUtil.runOnHandlerThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                List<RequestInfo> entries = CacheDbManager.getInstance().loadEntries();
                synchronized (pending) {
                    pending.clear();
                    pending.addAll(entries);
                }
            }
        });
    }

    // Sends the reports kept for retry again.
    public void requestParams() {
        ThreadUtil.runOnHandlerThread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                List<RequestInfo> entries;
                synchronized (pending) {
                    // Copies and clears pending under the lock, so the sending runs without
                    // holding it and a concurrent refresh is not blocked.
                    entries = new ArrayList<RequestInfo>(pending);
                    pending.clear();
                }
                for (RequestInfo info : entries) {
                    if (sendRequest(info)) {
                        CacheDbManager.getInstance().deleteEntry(info);
                    } else {
                        // A failed report stays in the store with its count raised but is not put
                        // back in pending, so it is resent only after another refreshParams.
                        info.setRetryCount(info.getRetryCount() + 1);
                        CacheDbManager.getInstance().updateEntry(info);
                    }
                }
            }
        });
    }

    public void reportException(Throwable t, boolean encrypt, String appId, String posId, String requestId) {
        // Only logs the failure with its ids; nothing is sent.
        LogUtil.logErrorWithThrowable("ParamManager", "request failed: " + appId + " " + posId + " " + requestId + " " + encrypt, t);
    }
}
