/*
 * Caches server-side configuration in a ConfigStore and decides on each fetchConfig call whether
 * to refresh it over the network. Callers register RefreshCallback listeners, which are notified
 * on the main thread and then dropped from the list. A refresh is skipped when the key appears in
 * a stored key list or when the last update time, read from ChannelStore, falls within a
 * configurable interval. A successful refresh merges the new entries into the store and resets
 * that time. init must run first, because the store, the listener list and the handler are null
 * until then.
 */
package com.vivo.unionsdk.config;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.StringResources;
import com.vivo.unionsdk.net.DataLoadCallback;
import com.vivo.unionsdk.net.DataModel;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.net.RequestSender;
import com.vivo.unionsdk.runtime.CookieSyncHelper;
import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 配置缓存管理类
 */
public class CacheManager {

    /**
     * 默认缓存时间间隔（分钟）
     */
    private static long defaultIntervalMinutes = 60;
    /**
     * 缓存时间单位（毫秒）
     */
    private static long millisPerUnit = 60 * 1000;

    /**
     * 刷新回调监听列表
     */
    private List<RefreshCallback> listeners;
    /**
     * 配置存储类
     */
    private ConfigStore configStore;
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 主线程Handler
     */
    private Handler handler;

    /**
     * 是否正在刷新
     */
    private boolean refreshing;

    private CacheManager() {}

    /**
     * 获取缓存管理类实例
     */
    public static class SingletonHolder {
        /**
         * The holder class creates the single instance on first access, and JVM class
         * initialization guarantees that this happens only once, even across threads.
         */
        private static final CacheManager instance = new CacheManager();
        public static CacheManager get() {
            return instance;
        }
    }

    /**
     * 单例模式获取实例
     * @return 缓存管理类实例
     */
    public static CacheManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * 配置刷新回调接口
     */
    public interface RefreshCallback {
        /**
         * 配置更新回调
         */
        public void onUpdated();
    }

    /**
     * 初始化
     * @param context 应用上下文
     */
    public void init(Context context) {
        // The singleton keeps the application context, not the one passed in, so it holds no
        // shorter-lived context; the Vector gives synchronized add and clear for a list touched
        // from the caller's thread and from the main thread.
        this.context = context.getApplicationContext();
        configStore = new ConfigStore(this.context);
        listeners = new Vector<>();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取配置值
     * @param key 配置键
     * @param defaultValue 默认值
     * @return 配置值
     */
    public String getConfig(String key, String defaultValue) {
        return configStore.get(key, defaultValue);
    }

    /**
     * 获取配置，必要时从服务器刷新
     * @param key 配置键
     * @param callback 刷新回调
     */
    public void fetchConfig(final String key, CacheManager.RefreshCallback callback) {
        LOG.i(StringDecoder.decode(new byte[]{}, 108),
                StringDecryptor.decrypt2(new byte[]{}, 252) + key);

        // 添加回调监听
        if (callback != null) {
            // The listener is queued before any check, so it is notified by whichever dispatch
            // runs next: an immediate one, or the one that follows the network reply.
            listeners.add(callback);
        }

        // ========== 第一重检查：键是否在缓存列表中 ==========
        String cacheList = configStore.get(StringDecoder.decode(new byte[]{}, 107), "");
        // The match is a substring test on the stored list, so a key that occurs inside a longer
        // listed entry also counts, while an empty or null key never matches.
        boolean isKeyInList = !TextUtils.isEmpty(key) && cacheList.contains(key);
        if (isKeyInList) {
            LOG.i(StringDecryptor.decrypt2(new byte[]{}, 151),
                    StringDecryptor.decrypt2(new byte[]{}, 74));
        }

        // ========== 第二重检查：是否在缓存时间间隔内 ==========
        boolean isInInterval = false;
        long lastUpdateTime = ChannelStore.getInstance(context).getLastUpdateTime();
        // A stored interval of 30 gives 30 × 60,000 = 1,800,000 ms; with a last update at
        // 1,000,000, the cache counts as fresh while the clock reads below 2,800,000. With a last
        // update time of 0 the cache is never fresh for a realistic clock, and a non-numeric
        // stored value throws, is logged, and leaves isInInterval false, so a refresh follows.
        try {
            // 读取缓存时间间隔配置
            long intervalMillis = Integer.parseInt(
                    configStore.get(StringDecryptor.decrypt2(new byte[]{}, 55), String.valueOf(defaultIntervalMinutes)))
                    * millisPerUnit;
            LOG.i(StringDecryptor.decrypt2(new byte[]{}, 163),
                    StringDecryptor.decrypt2(new byte[]{}, 53) + intervalMillis);
            LOG.i(StringDecoder.decode(new byte[]{}, 197),
                    StringDecryptor.decrypt2(new byte[]{}, 96) + lastUpdateTime);
            LOG.i(StringDecoder.decode(new byte[]{}, 189),
                    StringDecoder.decode(new byte[]{}, 124) + System.currentTimeMillis());

            // 判断是否在缓存时间间隔内
            if (intervalMillis + lastUpdateTime > System.currentTimeMillis()) {
                isInInterval = true;
            }
        } catch (Exception e) {
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 150),
                    StringDecoder.decode(new byte[]{}, 67) + e);
        }

        // 执行缓存判断逻辑
        if (isKeyInList || isInInterval) {
            // 无需刷新，直接回调
            dispatchListeners();
        } else {
            // 需要刷新，已有缓存时先回调
            if (lastUpdateTime != 0) {
                // When an earlier update exists, listeners get the current cached values at once,
                // and the request still runs so a later dispatch follows its reply.
                dispatchListeners();
            }
            requestConfig(key);
        }
    }

    /**
     * 通知所有刷新回调
     */
    private void dispatchListeners() {
        // Listeners run on the main looper, and the list is cleared only after the loop, so every
        // listener queued by the time the runnable runs is notified once and then dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CacheManager.RefreshCallback listener : listeners) {
                    listener.onUpdated();
                }
                // 清空回调列表
                listeners.clear();
            }
        });
    }

    /**
     * 请求配置数据
     * @param key 配置键
     */
    private void requestConfig(final String key) {
        // 封装请求参数
        HashMap<String, String> param = new HashMap<>();
        param.put(StringDecoder.decode(new byte[]{}, 142), StringDecryptor.decrypt2(new byte[]{}, 83));
        param.put(StringDecryptor.decrypt2(new byte[]{}, 116), key);
        param.put(StringDecoder.decode(new byte[]{}, 124), StringDecryptor.decrypt2(new byte[]{}, 125));
        // Android Q及以上设备额外添加本地存储的参数
        if (Build.VERSION.SDK_INT >= 29) {
            // A fresh ConfigStore over the same context reads the stored value, and the parameter
            // is added even when that value is missing, since the default is an empty string.
            String defaultImei = new ConfigStore(context).get(StringDecryptor.decrypt2(new byte[]{}, 198), "");
            param.put(StringDecryptor.decrypt2(new byte[]{}, 175), defaultImei);
        }
        // 添加最后登录账号
        String lastAccount = CookieSyncHelper.getInstance(context).getLastAccount();
        param.put(StringDecryptor.decrypt2(new byte[]{}, 87), lastAccount);

        // 定义请求回调
        DataLoadCallback dataLoadCallback = new DataLoadCallback() {

            @Override
            public void onDataLoadFailed(LoadError error) {
                // 请求失败处理
                LOG.i(StringDecryptor.decrypt2(new byte[]{}, 23),
                        StringDecryptor.decrypt2(new byte[]{}, 248) + error.toString());
                // A failed request still dispatches, so waiting listeners are released with
                // whatever the store already holds, and the update time stays unchanged, so the
                // next call finds the cache stale again.
                notifyListeners(CacheManager.this);
                setRefreshing(CacheManager.this, false);
            }

            @Override
            public void onDataLoadSucceeded(DataModel data) {
                // 请求成功处理
                Map<String, String> config = (Map<String, String>) data.getData();
                // Entries from the reply overwrite matching keys and leave other keys in place; a
                // null map leaves the store as it was, but listeners are still notified and the
                // update time is still reset.
                if (config != null) {
                    getConfigStore(CacheManager.this).putAll(config);
                }
                // 通知所有监听器
                notifyListeners(CacheManager.this);
                // 保存更新时间
                ChannelStore.getInstance(getAppContext(CacheManager.this)).setLastUpdateTime(System.currentTimeMillis());
                setRefreshing(CacheManager.this, false);
            }
        };

        // The reply goes through ConfigDataParser, whose DataModel holds the flat string map that
        // the success branch casts.
        RequestSender.send(StringResources.CONFIG_URL, param, dataLoadCallback, new ConfigDataParser(context));
    }

    /**
     * These static accessors let the anonymous callback reach this instance's private state;
     * setRefreshing returns the value it stores.
     */
    public static List getListeners(CacheManager manager) {
        return manager.listeners;
    }
    public static void notifyListeners(CacheManager manager) {
        manager.dispatchListeners();
    }
    public static ConfigStore getConfigStore(CacheManager manager) {
        return manager.configStore;
    }
    public static Context getAppContext(CacheManager manager) {
        return manager.context;
    }
    public static boolean setRefreshing(CacheManager manager, boolean refreshing) {
        manager.refreshing = refreshing;
        return refreshing;
    }
}
