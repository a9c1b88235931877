/*
 * Tracks one AdDownloadTask per app package, routes the download library's progress and status
 * events to it, and forwards package-added broadcasts to install listeners. Three maps hold the
 * shared state: tasks by package name, the package of each download URL, and listeners by download
 * URL. Download events arrive with a URL, so findTask resolves URL to package to task. getTask
 * creates a task and its URL mapping, and removeListener drops all three entries for a URL.
 * Install notices arrive only after register has run while a context exists.
 */
package com.vivo.mobilead.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.mobilead.manager.AppManager;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// The ads' app downloads: one AdDownloadTask per package, fed by the download library's events, and the
// installs that a PACKAGE_ADDED broadcast completes.
public class AdCacheManager implements DownloadManager.DownloadListener {
    private static final AdCacheManager INSTANCE = new AdCacheManager();
    /**
     * Keyed by app package, so ads that name the same package share one task.
     */
    private final Map<String, AdDownloadTask> tasks = new ConcurrentHashMap<>();
    /**
     * Maps a download URL to its app package; filled only when the ad item has a download URL, so
     * a task without one never receives download events.
     */
    private final Map<String, String> packages = new ConcurrentHashMap<>();
    /**
     * Install listeners are keyed by download URL, not by package.
     */
    private final Map<String, InstallListener> listeners = new ConcurrentHashMap<>();
    private BroadcastReceiver packageReceiver;

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    // Told when the app a task installs has been added.
    public abstract static class InstallListener extends BroadcastReceiver {
    }

    public boolean contains(String packageName) {
        return packageName != null && tasks.containsKey(packageName);
    }

    // A new download asks first; one under way goes on.
    public boolean needConfirm(String packageName) {
        return !contains(packageName);
    }

    /**
     * Gets or creates the task for the ad's package, passes adType and source to it, then reports
     * the start; an ad with no item or no package does nothing.
     */
    public void download(AdData adData, int adType, int source) {
        AdDownloadTask task = getTask(adData);
        if (task != null) {
            task.onStateChanged(adType, source);
            task.reportStart();
        }
    }

    public void install(AdData adData) {
        AdDownloadTask task = getTask(adData);
        if (task != null) {
            task.install();
        }
    }

    private AdDownloadTask getTask(AdData adData) {
        AdItem item = adData == null ? null : adData.getWeightInfo();
        if (item == null || item.getAppPackage() == null) {
            return null;
        }
        // Registers this manager with the download library on every lookup, so events flow once
        // any task exists.
        DownloadManager.getInstance().addDownloadListener(this);
        AdDownloadTask task = tasks.get(item.getAppPackage());
        // Only the first ad for a package creates a task and records its URL; a later ad with the
        // same package but another URL reuses the task, and its URL stays unmapped.
        if (task == null) {
            task = new AdDownloadTask(adData);
            tasks.put(item.getAppPackage(), task);
            if (item.getDownloadUrl() != null) {
                packages.put(item.getDownloadUrl(), item.getAppPackage());
            }
        }
        return task;
    }

    private AdDownloadTask findTask(String url) {
        // Two lookups, URL to package and then package to task; an unknown URL yields null, and
        // the event is dropped.
        String packageName = url == null ? null : packages.get(url);
        return packageName == null ? null : tasks.get(packageName);
    }

    @Override
    public void onDownloadProgress(long id, String uri, long downloaded, long total) {
        AdDownloadTask task = findTask(uri);
        if (task != null) {
            task.onDownloadProgress(downloaded, total);
        }
    }

    @Override
    public void onDownloadStatusChanged(long id, int status, String uri, File file) {
        AdDownloadTask task = findTask(uri);
        if (task == null) {
            return;
        }
        // On success the finish is reported before the status goes to onInstallFinished; a pause
        // only updates the button; an error is reported and then the task is cancelled. A status
        // in none of these three groups is ignored.
        if (Downloads.Impl.isStatusSuccess(status)) {
            task.reportFinish();
            task.onInstallFinished(status);
        } else if (Downloads.Impl.isStatusPause(status)) {
            task.setButtonState(status);
        } else if (Downloads.Impl.isStatusError(status)) {
            task.reportFailure(status);
            task.cancelWithStatus(status);
        }
    }

    // Registers the receiver of added packages once.
    public synchronized void register() {
        Context context = AppManager.getInstance().getContext();
        // With no context yet it returns without registering, so a later call can still register;
        // once registered, every later call returns here.
        if (packageReceiver != null || context == null) {
            return;
        }
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                // For a package: URI the scheme-specific part is the package name, e.g.
                // package:com.example.app gives com.example.app.
                String packageName = data == null ? null : data.getSchemeSpecificPart();
                // Every URL mapped to the added package that has a listener gets the broadcast, so
                // two URLs of one package are both told; a null package name matches none.
                for (Map.Entry<String, String> entry : packages.entrySet()) {
                    InstallListener listener = listeners.get(entry.getKey());
                    if (entry.getValue().equals(packageName) && listener != null) {
                        listener.onReceive(context, intent);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
    }

    /**
     * A later listener for the same URL replaces the earlier one; a null URL or listener is
     * ignored.
     */
    public void addListener(String url, InstallListener listener) {
        if (url != null && listener != null) {
            listeners.put(url, listener);
        }
    }

    // The task of this URL is over: its listener and the task go.
    public void removeListener(String url) {
        // Removes the listener, then the URL mapping, and then, if the URL was mapped, the task of
        // its package; other URLs still mapped to that package are left pointing at no task.
        stopListening(url);
        String packageName = url == null ? null : packages.remove(url);
        if (packageName != null) {
            tasks.remove(packageName);
        }
    }

    /**
     * Drops only the listener; the task and URL mapping stay, so download events still reach the
     * task.
     */
    public void stopListening(String url) {
        if (url != null) {
            listeners.remove(url);
        }
    }
}
