/*
 * Keeps a singleton record of the app's live activities and foreground state from lifecycle
 * callbacks, and shows an AppJumpPopup for a recently cached package once the package receiver
 * reports it. Callers add package names with addCacheEntry and start the receiver with
 * registerPackageReceiver. PackageReceiver then calls onPackageAdded, which marks the entry, picks
 * an installed entry added within ten minutes and calls loadAd. The cache map and receiver
 * registration are handled on a private HandlerThread, while the popup is built on the main
 * looper. registerLifecycle must be called first, because currentActivity stays null until an
 * activity resumes, and several methods return early without it.
 */
package com.vivo.mobilead.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.manager.AdSessionManager;
import com.vivo.mobilead.util.AppJumpPopup;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ActivityTracker {

    /**
     * Holder-class idiom: INSTANCE is built when InstanceHolder is first initialized, which the
     * JVM does once and thread-safely, so the constructor and its worker thread start on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        private static final ActivityTracker INSTANCE = new ActivityTracker();

        public static ActivityTracker getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Pending package names in insertion order, so onPackageAdded scans the oldest first; the
     * shown code reads and changes it only inside runnables on workHandler.
     */
    private LinkedHashMap<String, CacheEntry> cacheMap;
    /**
     * Gates only addCacheEntry and registerPackageReceiver; onPackageAdded still runs when this is
     * false.
     */
    private boolean enabled;
    /**
     * Time of the last popup request; it starts at 0, so the first check measures from the epoch
     * and passes unless timeoutMillis is enormous.
     */
    private long lastSwitchTime;
    /**
     * Minimum gap in milliseconds between popups, compared with the time since lastSwitchTime.
     */
    private long timeoutMillis;
    /**
     * Last resumed activity; it supplies the context for the receiver, package manager and popup,
     * and tells a real move to the background from an in-app switch.
     */
    private Activity currentActivity;
    /**
     * Simple class names of live activities, oldest first, without duplicates, so two instances of
     * one class share one entry and destroying either removes it.
     */
    private final LinkedList<String> activityStack;

    private ActivityCallback callback;

    /**
     * Worker thread started in the constructor and never quit here; workHandler serializes cache
     * and receiver work onto it.
     */
    private HandlerThread handlerThread;
    private Handler workHandler;

    private Handler mainHandler;
    /**
     * Popup currently shown, if any; loadAd replaces it and any activity's destruction dismisses
     * it.
     */
    private AppJumpPopup activityHelper;

    private PackageReceiver receiver;
    /**
     * registerPackageReceiver registers only while this is 0, and unregisterPackageReceiver
     * unregisters only while it is above 0.
     */
    private AtomicInteger receiverRegCount = new AtomicInteger(0);

    private static final String logTag = StringDecryptor.decrypt(new byte[]{}, 212);

    private boolean paused = false; //Application 是否处于paused状态

    private ActivityTracker() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.timeoutMillis = 300000; //默认5分钟超时时间
        this.enabled = true;
        this.activityStack = new LinkedList<>();
        this.paused = false;
        cacheMap = new LinkedHashMap<>();
        handlerThread = new HandlerThread(StringDecryptor.decrypt(new byte[]{}, 66));
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Callbacks run on the main thread and keep activityStack, paused and currentActivity current,
     * notifying callback and AdSessionManager.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            pushActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            //切换到前台
            paused = false;
            if (callback != null) {
                callback.onForeground();
            }
            AdSessionManager.getInstance().onResumed();
            // paused was cleared just above, so this passes true.
            AdSessionManager.getInstance().setForeground(isResumed());
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        // Example: A is resumed, B starts and resumes (currentActivity becomes B), then A stops; A
        // is not B, so nothing fires. Pressing home stops B itself, so the app is marked paused.
        @Override
        public void onActivityStopped(Activity activity) {
            // 切换到后台 || 锁屏: the activity stopping is still the last one resumed (a switch within the app resumes the next one first)
            if (activity == currentActivity) {
                paused = true;
                if (callback != null) {
                    callback.onBackground();
                }
                AdSessionManager.getInstance().onPaused();
                AdSessionManager.getInstance().setForeground(isResumed());
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // 常规可不处理
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Any activity's destruction drops the popup, even if that activity does not host it.
            if (activityHelper != null) {
                activityHelper.dismiss();
                activityHelper = null;
            }
            removeActivity(activity);
        }
    };

    public static ActivityTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Runs on workHandler so it does not race addCacheEntry on cacheMap. Packages that were never
     * cached are ignored. A cached package is marked installed even when no popup follows, so a
     * later call can still show it.
     */
    public void onPackageAdded(String packageName) {
        workHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }

                CacheEntry entry = cacheMap.get(packageName);
                if (entry == null) {
                    return;
                }

                entry.setInstalled(true);

                // Example: with a 300000 ms timeout and a popup 200000 ms ago, the gap does not
                // exceed the timeout, so the method returns and the entry stays cached as
                // installed.
                boolean isMoreThanTimeout = (System.currentTimeMillis() - lastSwitchTime) > timeoutMillis;

                // No popup while the app is in the background; the installed mark stays for a
                // later call.
                if (!isResumed()) {
                    return;
                }
                if (!isMoreThanTimeout) {
                    return;
                }
                try {
                    //从缓存中查找已安装的应用，移除后尝试展示
                    Iterator<Map.Entry<String, CacheEntry>> iterator = cacheMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, CacheEntry> entry1 = iterator.next();
                        CacheEntry cacheEntry = entry1.getValue();
                        if (!cacheEntry.isInstalled()) {
                            continue;
                        }
                        String appName = entry1.getKey();
                        // Removing through the map rather than the iterator invalidates the
                        // iterator, which is why a break or a fresh iterator always follows.
                        removeCacheEntry(appName);
                        //仅处理10分钟内加入缓存的应用
                        if ((System.currentTimeMillis() - cacheEntry.getAddTime()) <= 10 * 1000 * 60) {
                            lastSwitchTime = System.currentTimeMillis();
                            loadAd(appName);
                            break;
                        }
                        //缓存已修改，从头重新遍历
                        iterator = cacheMap.entrySet().iterator();
                    }
                } catch (Exception e) {
                    String msg = StringDecoder.decode(new byte[]{}, 105) + e.getMessage();
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 134), msg);
                }
                // Reached only after a scan, because the early returns skip it, so the receiver
                // stays registered while the app is paused or inside the timeout.
                if (cacheMap.size() == 0){
                    unregisterPackageReceiver();
                }
            }
        });
    }

    /**
     * Name of the most recently created live activity, or an empty string when none is tracked.
     */
    public String getTopActivityName() {
        if (activityStack.isEmpty()) {
            return "";
        }
        return activityStack.getLast();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isResumed() {
        return !paused;
    }

    /**
     * Does nothing before any activity has resumed. Otherwise it lowers the count and unregisters
     * from the application context, logging instead of throwing if the receiver was not registered
     * there.
     */
    public void unregisterPackageReceiver() {
        if (currentActivity == null) {
            return;
        }
        if (receiverRegCount.get() > 0) {
            receiverRegCount.decrementAndGet();
            try {
                currentActivity.getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, 234));
            }
        }
    }

    // 添加Activity到栈顶
    private void pushActivity(Activity activity) {
        // Activities are tracked by simple class name only.
        if (activity == null || activity.getClass() == null || TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            return;
        }
        String className = activity.getClass().getSimpleName();

        if (!activityStack.contains(className)) { // 防止重复添加
            activityStack.add(className);
        }
    }

    // 从栈中移除指定Activity
    private void removeActivity(Activity activity) {
        if (activity == null || activity.getClass() == null || TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            return;
        }
        String className = activity.getClass().getSimpleName();
        activityStack.remove(className);
    }

    // 判断传入的activity是否为栈顶Activity
    public boolean isTopActivity(Activity activity) {
        // Returns true when the stack is empty or the activity gives no usable name.
        if (activityStack.size() == 0 || activity == null || activity.getClass() == null || TextUtils.isEmpty(activity.getClass().getSimpleName())) {
            return true;
        }
        String className = activity.getClass().getSimpleName();
        String topActivityName = activityStack.get(activityStack.size() - 1);
        return className.equals(topActivityName);
    }

    // 获取完整Activity栈
    public LinkedList<String> getActivityStack() {
        // Returns the live list itself, so a caller's changes alter the tracker's stack.
        return activityStack;
    }

    /**
     * Returns at once without a current activity; otherwise the popup is built on the main thread
     * against whichever activity is current when the runnable runs.
     */
    public void loadAd(String packageName) {
        if (currentActivity == null) {
            return;
        }
        mainHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    // An empty label means the package could not be resolved, so no popup is
                    // shown.
                    String appName = getAppLabel(packageName);
                    if (TextUtils.isEmpty(appName)) {
                        return;
                    }
                    // Only one popup exists at a time, so the previous one is dismissed first.
                    if (activityHelper != null) {
                        activityHelper.dismiss();
                    }
                    activityHelper = new AppJumpPopup(currentActivity);
                    activityHelper.show(packageName, appName);
                } catch (Exception ignore) {
                    LogUtil.logInfo(StringDecryptor.decrypt(new byte[]{}, 90), StringDecoder.decode(new byte[]{}, 87));
                }

            }
        });
    }

    /**
     * Reads the label through the application's PackageManager. It returns an empty string without
     * a current activity, or when the lookup throws, for example NameNotFoundException for a
     * package that is not installed.
     */
    private String getAppLabel(String packageName) {
        if (currentActivity == null) {
            return "";
        }
        PackageManager pm = currentActivity.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            if (appInfo == null) {
                return "";
            }
            return pm.getApplicationLabel(appInfo).toString();
        } catch (Exception e) {
        }
        return "";
    }

    private void removeCacheEntry(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        cacheMap.remove(packageName);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void registerLifecycle(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Negative values are ignored; 0 lets any positive gap pass the check.
     */
    public void setTimeoutMillis(long millis) {
        if (millis < 0) {
            return;
        }
        timeoutMillis = millis;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    public void setCallback(ActivityCallback cb) {
        this.callback = cb;
    }

    /**
     * Queued on workHandler. A package that is already cached keeps its first add time, so
     * repeated calls do not extend its ten-minute window.
     */
    public void addCacheEntry(String packageName) {
        if (!enabled) {
            return;
        }
        workHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                if (cacheMap.get(packageName) == null) {
                    CacheEntry entry = new CacheEntry();
                    entry.setPackageName(packageName);
                    entry.setAddTime(System.currentTimeMillis());
                    entry.setInstalled(false);
                    cacheMap.put(packageName, entry);
                }
            }
        });

    }

    public interface ActivityCallback {
        void onForeground();

        void onBackground();
    }

    /**
     * Checks enabled and currentActivity on the caller's thread, then registers on the worker
     * thread only when no registration is counted. It uses the application context, so the
     * registration is not tied to one activity.
     */
    public void registerPackageReceiver() {
        if (!enabled) return;
        if (currentActivity == null) {
            return;
        }
        workHandler.post(new SafeRunnable() {
            @Override
            public void safelyRun() {

                if (receiverRegCount.get() == 0) {
                    receiverRegCount.incrementAndGet();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(StringDecryptor.decrypt(new byte[]{}, 232));
                    filter.addDataScheme(StringDecoder.decode(new byte[]{}, 165));

                    receiver = new PackageReceiver();

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            currentActivity.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
                        } else {
                            currentActivity.getApplicationContext().registerReceiver(receiver, filter);
                        }
                    } catch (Exception e) {
                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 91), StringDecryptor.decrypt(new byte[]{}, 96));
                    }
                }
            }
        });
    }

}
