/*
 * Process-wide hub held in one eagerly built instance, which every static getter returns. init
 * stores the application, starts MMKV and registers lifecycle callbacks that track the last
 * resumed activity and drop references to destroyed ones, while SdkBootstrap sets the game
 * activity. getAdInfo parses the assets file ConfigVigame.xml once and caches it.
 * registerCallbackB fetches the online game config from the address in manifest meta-data, keeps
 * its data object, hands the body to NoticeDialog and reports the body and HTTP code to the
 * caller.
 */
package app.lifecycle.bootstrap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bridge.NativeBridge;
import com.evtelin.events.core.EventManager;

import org.json.JSONObject;

import java.io.IOException;

import analytics.model.Logger;
import analytics.model.MmkvStore;
import app.launch.model.NoticeDialog;
import app.config.parse.RemoteConfig;
import app.config.parse.XmlConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's hub: holds the application, the game activity and the top activity, and fetches the
 * online game config.
 */
public class SdkManager {
    /**
     * Manifest meta-data that holds the address of the game's config server.
     */
    public static final String KEY_CONFIG_URL = "game_config_url";

    /**
     * Built during class initialisation, so every getter sees the same instance without locking.
     */
    private static final SdkManager sInstance = new SdkManager();

    public Application application;
    public Activity activity;
    /**
     * Written by the lifecycle callback; it is null before any resume and after that activity is
     * destroyed.
     */
    public Activity topActivity;
    /**
     * The "data" object of the last online game config.
     */
    public JSONObject gameConfig = new JSONObject();
    /**
     * Cache for getAdInfo; it stays null while the asset cannot be read, so each call retries.
     */
    public XmlConfig adInfo;
    /**
     * One client shared by every config fetch.
     */
    private final OkHttpClient httpClient = new OkHttpClient();

    public static SdkManager getInstance() {
        return sInstance;
    }

    /**
     * Returns the same instance as getInstance, as each of these aliases does.
     */
    public static SdkManager getInstance2() {
        return sInstance;
    }

    public static SdkManager getInstance3() {
        return sInstance;
    }

    public static SdkManager getSdkInstance() {
        return sInstance;
    }

    public static SdkManager getSdkManager() {
        return sInstance;
    }

    public static SdkManager instance() {
        return sInstance;
    }

    /**
     * Must run before getContext, getAdInfo, getRemoteConfig or registerCallbackB, which all rely
     * on application; SdkApplication.onCreate calls it first.
     */
    public void init(Application app) {
        application = app;
        MmkvStore.init(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                // Each resume overwrites it, so it names the activity resumed most recently.
                topActivity = a;
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Cleared only when the destroyed activity is the one held, so a reference to a
                // later activity survives.
                if (topActivity == a) {
                    topActivity = null;
                }
                if (activity == a) {
                    activity = null;
                }
            }
        });
    }

    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The SDK's local config, the assets file ConfigVigame.xml; null when it is missing.
     */
    public XmlConfig getAdInfo() {
        if (adInfo == null && application != null) {
            try (java.io.InputStream in = application.getAssets().open("ConfigVigame.xml")) {
                // The buffer is sized by available() and filled by one read. Math.max turns a -1
                // from read into 0, so an empty asset parses as an empty string.
                byte[] bytes = new byte[in.available()];
                adInfo = XmlConfig.parse7(new String(bytes, 0, Math.max(in.read(bytes), 0), "UTF-8"));
            } catch (IOException e) {
                Logger.logDebug("SdkManager", "no ConfigVigame.xml");
            }
        }
        return adInfo;
    }

    /**
     * The remote config as last kept (assets or files); null when there is none.
     */
    public RemoteConfig getRemoteConfig() {
        // Nothing is cached here; each call loads again.
        return application == null ? null : RemoteConfig.load(application);
    }

    /**
     * The game activity.
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * A login the channel's user info gave: the stats plugins sign the account in.
     */
    public void reportLogin(String platform, String accountId, int source) {
        EventManager.getInstance().profileSignIn(platform, accountId);
    }

    /**
     * The activity resumed last.
     */
    public Activity getTopActivity() {
        return topActivity;
    }

    /**
     * Fetches the online game config and calls back (body, HTTP code) on a worker thread; the
     * body's "data" object becomes the game config first.
     */
    public void registerCallbackB(final NativeBridge.CodeCallback callback) {
        // A missing meta-data entry yields an empty address, which Request.Builder rejects with an
        // exception; that path calls back ("", -1) at once on the caller's thread.
        String url = readMetaData(KEY_CONFIG_URL);
        Logger.logDebug("SdkManager", "game config: " + url);
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            Logger.logError("SdkManager", "bad config address: " + url, e);
            callback.onResponse("", -1);
            return;
        }
        // enqueue returns at once, and both callbacks below run on an OkHttp worker thread, so
        // callers must switch threads for UI work.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logError("SdkManager", "game config failed", e);
                callback.onResponse("", -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the body, so it is read once, before close().
                String body = response.body() == null ? "" : response.body().string();
                int code = response.code();
                response.close();
                if (code == 200) {
                    try {
                        // A 200 body without a "data" object, or one that does not parse, leaves
                        // the previous gameConfig in place.
                        JSONObject data = new JSONObject(body).optJSONObject("data");
                        if (data != null) {
                            gameConfig = data;
                        }
                    } catch (Exception e) {
                        Logger.logError("SdkManager", "bad game config", e);
                    }
                }
                if (code == 200) {
                    // The notice gets the whole body, and only on HTTP 200; any other code still
                    // reaches the callback with its body.
                    NoticeDialog.getInstance().proceedWithNotice(body);
                }
                callback.onResponse(body, code);
            }
        });
    }

    private String readMetaData(String key) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // Returns an empty string when there is no meta-data bundle or no such key, and
            // likewise when the package lookup fails.
            return info.metaData == null ? "" : info.metaData.getString(key, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
