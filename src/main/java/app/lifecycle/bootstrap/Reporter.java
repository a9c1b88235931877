/*
 * Sends analytics events through Analytics.reportEventObject, each with a string map copied from
 * the caller's map. setLevel reports a one-way series of stages, tagging each with the CPU ABI and
 * the time since the first stage, and may send a one-time install event guarded by an MmkvStore
 * value. requestAsync posts to a URL on the shared thread pool and hands the body to a callback.
 * All state is static.
 */
package app.lifecycle.bootstrap;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.talmetec.Analytics;

import java.util.HashMap;
import java.util.Map;

import analytics.model.Logger;
import analytics.model.MmkvStore;
import analytics.model.SessionTimer;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.executor.ThreadPoolManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.net.http.HttpApi;
import app.net.http.HttpResponse;

/**
 * 类说明: 上报器
 */
public final class Reporter {

    /**
     * Highest stage handled so far. It starts at -1, so any non-negative first level is accepted.
     */
    public static int level = -1;
    /**
     * Set on the first call that raises the level; zero means the clock has not started.
     */
    public static long startTime;

    public interface Callback2 {
        void onResult(String str);
    }

    /**
     * Only rising levels are handled, so calling with 2 after 3 returns at once and each stage is
     * reported at most once per process. Levels other than 1 to 3 still raise level and start the
     * clock, but event stays empty and nothing is logged.
     */
    public static void setLevel(int newLev) {
        if (newLev <= level) {
            return;
        }
        String event = "";
        level = newLev;
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        switch (level) {
            case 1:
                event = StringDecryptor.decrypt2(new byte[]{}, 90);
                break;
            case 2:
                event = StringDecryptor.decrypt2(new byte[]{}, 40);
                break;
            case 3:
                event = StringDecoder.decode(new byte[]{}, 127);
                break;
        }
        if (event.length() > 0) {
            ArrayMap<String, String> map = new ArrayMap<>(1);
            String abi = Build.CPU_ABI;
            map.put(StringDecryptor.decrypt2(new byte[]{}, 134), abi);
            // Capped at ten minutes (600000 ms), set to -1 if the clock went backwards, and
            // otherwise cut down to whole 100 ms. For example, 12345 ms becomes 12300.
            long duration = System.currentTimeMillis() - startTime;
            if (duration > 10 * 1000 * 60) {
                duration = 10 * 1000 * 60;
            } else if (duration < 0) {
                duration = -1;
            } else {
                duration = duration / 100 * 100;
            }
            map.put(StringDecoder.decode(new byte[]{}, 178), "" + duration);
            if (event.equals(StringDecoder.decode(new byte[]{}, 176))) {
                logMap(StringDecryptor.decrypt2(new byte[]{}, 254), map);
            }
            logMap(event, map);

            // Runs only for this stage when the stored counter reads 0 (its default). It then
            // stores 1 and logs the time since install.
            if (TextUtils.equals(event, StringDecoder.decode(new byte[]{}, 16))
                    && MmkvStore.getInt(StringDecoder.decode(new byte[]{}, 9), 0) == 0) {
                HashMap<String, String> installMap = new HashMap<>();
                installMap.put(StringDecryptor.decrypt2(new byte[]{}, 212), "" + SessionTimer.sharedInstance().getMillisSinceInstall());
                MmkvStore.putInt(StringDecoder.decode(new byte[]{}, 185), 1);
                logMap(StringDecryptor.decrypt2(new byte[]{}, 186), installMap);
            }
        }
    }

    public static long getStartTime() {
        return startTime;
    }

    /**
     * The callback runs on the pool thread, not the caller's. Any non-200 response gives it an
     * empty string, and a null callback is skipped.
     */
    public static void requestAsync(String url, Callback2 callback) {
        final String tag2 = StringDecryptor.decrypt2(new byte[]{}, 64) + url;
        final String tag = StringDecoder.decode(new byte[]{}, 90);
        Logger.logDebugTraced(tag, tag2);
        ThreadPoolManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HttpApi api = new HttpApi();
                HttpResponse response = api.postText(url, "");
                if (response.getCode() == 200) {
                    final String tag2 = StringDecryptor.decrypt2(new byte[]{}, 186) + response.getContent();
                    final String tag = StringDecoder.decode(new byte[]{}, 30);
                    Logger.logDebugTraced(tag, tag2);
                    if (callback != null) {
                        callback.onResult(response.getContent());
                    }
                } else {
                    if (callback != null) {
                        callback.onResult("");
                    }
                    final String tag2 = StringDecoder.decode(new byte[]{}, 95);
                    final String tag = StringDecoder.decode(new byte[]{}, 77);
                    Logger.logDebugTraced(tag2, tag);
                }
            }
        });
    }

    public static void logEntry(String key, String name) {
        ArrayMap<String, String> map = new ArrayMap<>(1);
        map.put(key, name);
        logMap(key, map);
    }

    public static void logMap(String eventName, Map<String, String> item) {
        sendPayload(eventName, item, false);
    }

    /**
     * Copying the map keeps later changes by the caller out of the reported event. A null map
     * sends an empty one.
     */
    public static void sendPayload(String eventName, Map<String, String> item, boolean disable) {
        HashMap<String, String> clone = new HashMap<>();
        if (item != null) {
            for (String key : item.keySet()) {
                clone.put(key, item.get(key));
            }
        }
        final String msg = StringDecoder.decode(new byte[]{}, 217) + eventName;
        final String tag = StringDecoder.decode(new byte[]{}, 35);
        Logger.logDebugTraced(tag, msg);
        Analytics.reportEventObject(eventName, (Map) clone);
    }

    /**
     * The event name is the message, and its single entry maps the message to itself.
     */
    public static void logMessage(String message) {
        logEntry(message, message);
    }
}
