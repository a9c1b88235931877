/*
 * Holds the SDK's global context and media id and runs its one-time start-up. On the caller's
 * thread, init stores the application and then sets up, in order, the preferences, device
 * utilities, disk cache, cache database, activity tracking and device identifiers, and registers a
 * connectivity receiver. It then marks the SDK initialized and queues two background jobs:
 * starting the download manager and HTTP-DNS, and fetching the placement config. getContext stays
 * null until init succeeds.
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.vivo.httpdns.ConfigOptions;
import com.vivo.httpdns.HttpDnsSDKService;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.mobilead.cache.CacheDbManager;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.lifecycle.ActivityTracker;
import com.vivo.mobilead.model.AdRequestConfig;
import com.vivo.mobilead.net.ModelCallback;
import com.vivo.mobilead.net.ModelFetchTask;
import com.vivo.mobilead.receiver.ConnectivityReceiver;
import com.vivo.mobilead.util.DeviceIdentifiers;
import com.vivo.mobilead.util.DeviceUtils;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

// The ad SDK's global state: the app, its media id, and the one init that starts the SDK's parts.
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private volatile Context context;
    private volatile String appId;
    private volatile boolean initialized;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(final Application application, String appId) {
        // A second call, or a null application, returns without effect; a null application leaves
        // the SDK uninitialized, so init can be called again.
        if (initialized || application == null) {
            return;
        }
        this.context = application;
        this.appId = appId;
        // Opens the preferences file here; otherwise getPreferences would open it lazily from the
        // context set above.
        AdConfigManager.init(application);
        DeviceUtils.init(application);
        DiskCache.getInstance().init(application);
        CacheDbManager.getInstance().init(application);
        ActivityTracker.getInstance().registerLifecycle(application);
        DeviceIdentifiers.getInstance().init(application);
        application.registerReceiver(new ConnectivityReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Set before the two background jobs run, so isInitialized can be true while the download
        // manager, HTTP-DNS and the placement config are still starting.
        initialized = true;
        // the HTTP-DNS resolver and the download manager start on the SDK's pool, off the caller's thread
        ThreadUtils2.execute2(new SafeRunnable() {
            @Override
            public void safelyRun() {
                DownloadManager.getInstance().init(application);
                HttpDnsSDKService.init(application, new ConfigOptions.Builder()
                        .setSensitiveFlag(isInfoCollectionAllowed() ? 1 : 0).build());
            }
        });
        // the placement config, fetched on the SDK's pool: the request gathers the device's ids first
        final String mediaId = appId;
        ThreadUtils2.execute2(new SafeRunnable() {
            @Override
            public void safelyRun() {
                ModelFetchTask task = new ModelFetchTask(mediaId, new ModelCallback() {
                    @Override
                    public void onSuccess(AdRequestConfig config) {
                        LogUtil.logDebug("AppManager", "placement config loaded");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        LogUtil.logDebug("AppManager", "placement config failed: " + code + " " + message);
                    }
                });
                // Any exception from the fetch is caught and logged, and both callbacks only log,
                // so from this code a failure shows up only in the log.
                try {
                    task.call();
                } catch (Exception e) {
                    LogUtil.logErrorWithThrowable("AppManager", "placement config failed", e);
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isInitialized() {
        return initialized;
    }

    // 1: the SDK runs with the device's network details held back.
    public int getRunMode() {
        return 0;
    }

    public boolean isInfoCollectionAllowed() {
        return true;
    }

    // Which third-party ad SDKs the server's config lets the SDK use (none until it says so)
    public AdSwitch getAdSwitch() {
        // Reads the stored bits on each call; e.g. a stored 6 sets bits 2 and 4, so isGdt and isKs
        // return true and isThird and isTt return false; with nothing stored, all four return
        // false.
        return new AdSwitch(AdConfigManager.getPreferences().getInt("ad_switch", 0));
    }

    public static class AdSwitch {
        private final int flags;

        AdSwitch(int flags) {
            this.flags = flags;
        }

        public boolean isThird() {
            return (flags & 1) != 0;
        }

        public boolean isGdt() {
            return (flags & 2) != 0;
        }

        public boolean isKs() {
            return (flags & 4) != 0;
        }

        public boolean isTt() {
            return (flags & 8) != 0;
        }
    }
}
