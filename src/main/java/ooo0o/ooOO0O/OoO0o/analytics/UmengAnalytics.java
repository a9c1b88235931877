/*
 * Wraps the Umeng analytics SDK: init configures the SDK once and records a start time, then the
 * reporting methods build attribute maps and hand them to sendEvent. buildDurationParams adds
 * elapsed time since init plus a duration in seconds, derived from the Reporter start time when
 * the caller passes zero. sendEvent merges each map with withCommonParams before sending, so every
 * event with attributes carries the common fields. init must run first so startTime is set; events
 * sent while SdkManager has no context are dropped.
 */
package ooo0o.ooOO0O.OoO0o.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sztz.agh.xxy.wqe.xxx.Utils;
import com.uc.crashsdk.export.ICrashClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceRegistry;
import analytics.model.DeviceUtils;
import analytics.model.Logger;
import app.lifecycle.bootstrap.Reporter;
import app.lifecycle.bootstrap.SdkManager;
import app.crash.client.CrashReportClient;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class UmengAnalytics {

    /**
     * Set once in init and read by buildDurationParams as the origin for the elapsed-milliseconds
     * attribute.
     */
    private static long startTime;
    /**
     * Makes init idempotent: the first call sets it and later calls return at once.
     */
    private static boolean initialized = false;

    public static final String TAG = StringDecoder.decode(new byte[]{}, 142);

    private static String sessionId = "";

    /**
     * The optional values are added only when non-empty. Entries from extra are copied last, so on
     * a key collision the caller's value replaces the base value.
     */
    public static HashMap<String, Object> buildBaseParams(Map<String, String> extra) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, 197), Utils.dJHr());
        if (!TextUtils.isEmpty(Utils.CSkMbDEBSDuLim())) {
            params.put(StringDecoder.decode(new byte[]{}, 101), Utils.CSkMbDEBSDuLim());
        }
        if (!TextUtils.isEmpty(Utils.yXwLefuemxx())) {
            params.put(StringDecryptor.decode(new byte[]{}, 206), Utils.yXwLefuemxx());
        }
        params.put(StringDecoder.decode(new byte[]{}, 197), Utils.XhQROEdmMQsQbCYdz());
        if (extra != null) {
            for (String key : extra.keySet()) {
                params.put(key, extra.get(key));
            }
        }
        return params;
    }

    /**
     * Same shape as buildBaseParams but with its own key set. sendEvent runs every non-null map
     * through this, and extra is copied last, so event attributes override these common fields.
     */
    public static HashMap<String, Object> withCommonParams(Map<String, Object> extra) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(StringDecoder.decode(new byte[]{}, 15), Utils.dJHr());
        if (!TextUtils.isEmpty(Utils.CSkMbDEBSDuLim())) {
            params.put(StringDecoder.decode(new byte[]{}, 164), Utils.CSkMbDEBSDuLim());
        }
        if (!TextUtils.isEmpty(Utils.yXwLefuemxx())) {
            params.put(StringDecoder.decode(new byte[]{}, 205), Utils.yXwLefuemxx());
        }
        params.put(StringDecryptor.decode(new byte[]{}, 8), Utils.XhQROEdmMQsQbCYdz());
        if (extra != null) {
            for (String key : extra.keySet()) {
                params.put(key, extra.get(key));
            }
        }
        return params;
    }

    public static void init(Context context) {
        // The flag is set before any SDK call, so if a later step throws, init is still never
        // retried.
        if (initialized) return;
        initialized = true;
        startTime = System.currentTimeMillis();
        UMGameAgent.init(context);
        String appKey = DeviceUtils.getMetaDataString(context,
                StringDecryptor.decode(new byte[]{}, 114));
        String pushSecret = DeviceUtils.getMetaDataString(context,
                StringDecryptor.decode(new byte[]{}, 50));
        String channel = Utils.mUxvuOTORPEZevZMhzx();
        Logger.log(StringDecryptor.decode(new byte[]{}, 7),
                StringDecoder.decode(new byte[]{}, 145) + channel);
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
        // Only a value of exactly 1 enables SDK logging; any other value leaves it off.
        boolean showLog = Utils.vXziPvhFuI() == 1;
        Logger.log(StringDecoder.decode(new byte[]{}, 229),
                StringDecryptor.decode(new byte[]{}, 62) + showLog);
        UMConfigure.setLogEnabled(showLog);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        // Runs last, after the SDK is configured; its failures are contained inside the helper and
        // do not abort init.
        initCrashClient();
    }

    // Registers the crash client through reflection.
    private static void initCrashClient() {
        try {
            CrashReportClient client = new CrashReportClient();
            Class.forName(StringDecryptor.decode(new byte[]{}, 130))
                    .getMethod(StringDecryptor.decode(new byte[]{}, 214), ICrashClient.class)
                    .invoke(null, client);
            Logger.log(StringDecryptor.decode(new byte[]{}, 94),
                    StringDecryptor.decode(new byte[]{}, 174));
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.log(StringDecoder.decode(new byte[]{}, 60),
                    StringDecryptor.decode(new byte[]{}, 243) + e);
        }
    }

    // Adds elapsed time since init and a duration in seconds, capped at 40.
    private static HashMap<String, Object> buildDurationParams(String eventName, int duration) {
        HashMap<String, Object> params = buildBaseParams(null);
        int viewDuration = (int) (System.currentTimeMillis() - startTime);
        // Clamps to zero if the clock reads earlier than startTime.
        if (viewDuration < 0) viewDuration = 0;
        params.put(StringDecryptor.decode(new byte[]{}, 151), viewDuration);
        if (duration == 0) {
            long stTimestamp = Reporter.getStartTime();
            // The cast applies to the millisecond difference before the division, so a gap of
            // 25,000 ms becomes 25 seconds.
            duration = (int) (System.currentTimeMillis() - stTimestamp) / 1000;
        }
        // A duration of 90 is stored as 40, both as an int and as a string, plus an extra entry
        // marking the cap. A duration of 25 passes through unchanged in both forms.
        if (duration > 40) {
            params.put(StringDecoder.decode(new byte[]{}, 51), 40);
            params.put(StringDecoder.decode(new byte[]{}, 93), "" + 40);
            params.put(StringDecryptor.decode(new byte[]{}, 23), StringDecryptor.decode(new byte[]{}, 91));
        } else {
            params.put(StringDecoder.decode(new byte[]{}, 166), duration);
            params.put(StringDecryptor.decode(new byte[]{}, 115), "" + duration);
        }
        return params;
    }

    public static void reportPageEvent(String pageName) {
        // Only one specific page name refreshes sessionId; every page, including that one, is then
        // reported with a derived duration.
        if (StringDecoder.decode(new byte[]{}, 151).equals(pageName)) {
            sessionId = Utils.fNipjvRRIzU();
        }
        HashMap<String, Object> params = buildDurationParams(pageName, 0);
        sendEvent(pageName, params);
    }

    /**
     * A non-zero duration is used as given, apart from the 40-second cap; zero falls back to the
     * Reporter start time.
     */
    public static void reportDuration(String pageName, int duration) {
        HashMap<String, Object> params = buildDurationParams(pageName, duration);
        sendEvent(pageName, params);
    }

    public static void reportException(String error) {
        Log.d(StringDecryptor.decode(new byte[]{}, 227),
                StringDecoder.decode(new byte[]{}, 164) + error);
        // With no listener registered, the error is only written to the log.
        if (ServiceRegistry.eventListener != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put(StringDecryptor.decode(new byte[]{}, 48), error);
            params.put(StringDecoder.decode(new byte[]{}, 177),
                    StringDecryptor.decode(new byte[]{}, 55));
            ServiceRegistry.eventListener.onEvent(StringDecryptor.decode(new byte[]{}, 132), params);
        }
    }

    public static void sendEvent(String eventName, Map<String, Object> params) {
        Log.i(StringDecoder.decode(new byte[]{}, 24),
                StringDecryptor.decode(new byte[]{}, 86) + eventName + StringDecryptor.decode(new byte[]{}, 250) + params);
        Context context = SdkManager.getInstance().getContext();
        // With no context, the event is dropped silently. A null params map sends the bare event
        // without common fields.
        if (context != null) {
            if (params != null) {
                MobclickAgent.onEventObject(context, eventName, withCommonParams(params));
            } else {
                MobclickAgent.onEvent(context, eventName);
            }
        }
    }

    public static void onEventWithParams(String eventName, Map<String, Object> params) {
        HashMap<String, Object> p = buildDurationParams(eventName, 0);
        if (params != null) {
            // Caller entries are applied after the duration fields, so they replace any duration
            // attribute that shares a key.
            p.putAll(params);
        }
        sendEvent(eventName, p);
    }
}
