/*
 * Gathers facts about other apps on the device for the ad SDK. It builds a capped,
 * separator-joined list of installed non-system package names, answers per-package installed
 * checks from a small access-ordered cache, and tests whether a timestamp is more than an hour
 * old. The timestamp lives both in a static field and in AdConfigManager. Reads use the field
 * first and the config only while the field is still zero, so setLastTime is the one place that
 * refreshes both copies. isPackageInstalled creates the cache on first use, and every later call
 * shares that one static instance.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.mobilead.manager.AdConfigManager;

/**
 * App信息工具类
 */
public class AppInfoUtils {

    /**
     * Zero means not set in this process yet; getLastTime then falls back to the value stored by
     * AdConfigManager.
     */
    private static long lastTime = 0;

    // 使用LinkedHashMap实现简单的LRU缓存
    private static PackageExistenceCache packageCache = null;

    /**
     * Returns an empty string when the context or its package manager is null, and also when no
     * qualifying package is found.
     */
    public static String getInstalledPackageNames(Context context) {
        if (context == null || context.getPackageManager() == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try {
            PackageManager packageManager = context.getPackageManager();
            // 获取所有的安装app列表
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(5);
            if (packageInfoList != null && packageInfoList.size() > 0) {
                int packagesCt = 0;
                // Stops when 300 names have been appended or the list ends, whichever comes first.
                // Skipped entries (null, system or unnamed) don't count toward the 300.
                for (int i = 0; i < packageInfoList.size() && packagesCt < 300; i++) {
                    PackageInfo packageInfo = packageInfoList.get(i);
                    if (packageInfo != null) {
                        // A non-zero FLAG_SYSTEM bit marks a system app, which is left out. A null
                        // applicationInfo throws here; the catch below then ends the scan but
                        // keeps the names already appended.
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                            // 非系统应用
                            if (!TextUtils.isEmpty(packageInfo.packageName)) {
                                packagesCt++;
                                // The decoded prefix is written once, before the first name only.
                                if (builder.length() == 0) {
                                    builder.append(StringDecoder.decode(new byte[]{}, 237));
                                }
                                builder.append(packageInfo.packageName);
                                // Every name is followed by the decoded separator, so the built
                                // string always ends with one extra trailing piece that the step
                                // after the loop rewrites.
                                builder.append(StringDecryptor.decode(new byte[]{-72}, 148));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Replaces only the final character with another decoded string. The length check skips
        // this when nothing, or a single character, was built.
        if (builder.length() > 1) {
            builder.replace(builder.length() - 1, builder.length(), StringDecryptor.decode(new byte[]{-88}, 213));
        }

        return builder.toString();
    }

    public static boolean isPolicyAccepted() {
        // Nothing is cached here: every call asks the SingletonLock instance again.
        return SingletonLock.getInstance().canUseAppList();
    }

    public static boolean isCacheExpired() {
        // 3600000 ms is one hour. Example: if neither copy of the timestamp has ever been set,
        // getLastTime returns 0, the difference is the whole current epoch time, and the result is
        // true.
        return System.currentTimeMillis() - getLastTime() > 3600000;
    }

    /**
     * 返回值含义：
     * - 1  安装了该APP
     * - 0  没有安装该APP
     */
    public static int isPackageInstalled(Context context, String packageName) {
        // 检查输入参数
        if (TextUtils.isEmpty(packageName) || context == null) {
            // An empty name or a null context reports not installed without creating or touching
            // the cache.
            return 0;
        }

        // 获取缓存实例（懒加载）
        if (packageCache == null) {
            packageCache = new PackageExistenceCache();
        }

        // 使用缓存逻辑检查包是否存在
        return packageCache.checkInstalled(context, packageName);
    }

    /**
     * 设置上次记录的时间，并同步保存到配置
     */
    public static void setLastTime(long lastTime) {
        // Updates the in-memory copy first and then persists it, so getLastTime sees the new value
        // at once and a later process can still read it from the config.
        AppInfoUtils.lastTime = lastTime;
        AdConfigManager.getInstance().setLastTime(lastTime);
    }

    private static long getLastTime() {
        // A stored 0 counts as unset, so every call reads the config until setLastTime stores a
        // non-zero time.
        return lastTime != 0 ? lastTime : AdConfigManager.getInstance().getLastTime();
    }

    /**
     * 内部类：使用LinkedHashMap实现简单的LRU（最近最少使用）缓存
     */
    public static class PackageExistenceCache extends LinkedHashMap<String, Integer> {

        /**
         * Access order moves an entry to the tail on each get or put, so the head is the least
         * recently used package and is the one dropped once more than 10 entries exist.
         */
        public PackageExistenceCache() {
            // 初始容量11，负载因子1，accessOrder为true（按访问顺序排序，支持LRU）
            super(11, 1.0f, true);
        }

        /**
         * 检查包是否已安装，如果缓存中没有则查询并缓存结果
         *
         * @param context     上下文
         * @param packageName 包名
         * @return 1表示已安装，0表示未安装
         */
        public int checkInstalled(Context context, String packageName) {
            // 检查是否已在缓存中
            if (containsKey(packageName)) {
                // A hit skips the PackageManager query. containsKey leaves the order alone, but
                // get marks the entry as recently used.
                return get(packageName);
            }

            // 缓存中没有，则查询包是否存在
            PackageInfo packageInfo = null;
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    // Flags 0 asks for basic package info only. A missing package throws
                    // NameNotFoundException, which is swallowed and leaves packageInfo null, so
                    // the result becomes 0.
                    packageInfo = packageManager.getPackageInfo(packageName, 0);
                } catch (Exception ignored) {
                }
            }

            // 获取结果并缓存（1表示已安装，0表示未安装）
            int result = packageInfo != null ? 1 : 0;
            // 放入缓存，如果超过最大容量则自动移除最旧的条目
            put(packageName, result);

            // Both outcomes are cached. A package installed or removed after its first query keeps
            // the old answer until its entry is evicted.
            return result;
        }

        /**
         * 每次放入条目后回调此方法
         * 返回true表示移除最旧的条目（LRU策略）
         */
        @Override
        public boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
            // 缓存条目超过10个时返回true，移除最久未访问的条目
            return size() > 10;
        }
    }
}
