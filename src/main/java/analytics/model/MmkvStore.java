/*
 * Wraps one multi-process MMKV instance as a static key-value store with typed getters and
 * setters. init must run first: it initialises MMKV when no root directory is set, migrates older
 * values once per process, and starts the SessionTimer. Every accessor reopens the instance
 * through getMMKV under the same ID, so values written by one process are visible to the others.
 */
package analytics.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import com.tencent.mmkv.MMKV;

public final class MmkvStore {
    /**
     * ID of the MMKV instance, built from the bytes returned by the local decrypt helper, which
     * ignores its index argument.
     */
    private static final String mmapID = new String(decrypt(new byte[]{},29));
    /**
     * Guards MMKV setup and migration, so later init calls in the same process skip both.
     */
    private static boolean inited;

    private MmkvStore() {}

    /** 初始化 MMKV 并迁移旧数据    */
    public static void init(Context context) {
        if (!inited) {
            String rootDir = MMKV.getRootDir();
            if (TextUtils.isEmpty(rootDir))
                MMKV.initialize(context);

            // 数据迁移
            checkLsn(context);
        }

        // Runs on every init call, not only the first, because it sits outside the guard.
        SessionTimer.sharedInstance().init();
        inited = true;
    }

    /** 导入过期定义数据到新的存储介质    */
    private static void checkLsn(Context context) {
        // Migration runs only when the stored int is still 0 and the flag is unset. If the old int
        // in the default MMKV is also 0, another default-MMKV int is copied over. Otherwise the
        // whole SharedPreferences file is imported into this store.
        int tLsn = getInt(StringDecryptor.decrypt(new byte[]{}, 216), 0);
        if (tLsn == 0 && !getBoolean(StringDecryptor.decrypt(new byte[]{}, 37), false)) {
            int oldLsn = MMKV.defaultMMKV().getInt(StringDecoder.decode(new byte[]{}, 248), 0);
            if (oldLsn == 0) {
                int l = MMKV.defaultMMKV().getInt(StringDecryptor.decrypt(new byte[]{}, 96), 0);
                putInt(StringDecryptor.decrypt(new byte[]{}, 188), l);
            } else {
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences sh = context.getSharedPreferences(StringDecoder.decode(new byte[]{}, 241), 0);
                getMMKV().importFromSharedPreferences(sh);
            }

            // This key and the flag key checked above must be the same, or migration repeats on
            // every first init.
            putBoolean(StringDecryptor.decrypt(new byte[]{}, 4), true);
        }

    }

    /** 获得多进程模式的 MMKV 实例    */
    public static MMKV getMMKV() {
        // Every accessor calls this. mmkvWithID needs MMKV to be initialised, which init provides.
        return MMKV.mmkvWithID(mmapID, MMKV.MULTI_PROCESS_MODE);
    }

    public static void clear() {
        getMMKV().clearAll();
    }

    public static boolean contains(String key) {
        return getMMKV().contains(key);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getMMKV().getBoolean(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return getMMKV().getFloat(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getMMKV().getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getMMKV().getLong(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getMMKV().getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        getMMKV().putBoolean(key, value);
    }

    public static void putFloat(String key, float value) {
        getMMKV().putFloat(key, value);
    }

    public static void putInt(String key, int value) {
        getMMKV().putInt(key, value);
    }

    public static void putLong(String key, long value) {
        getMMKV().putLong(key, value);
    }

    public static void putString(String key, String value) {
        getMMKV().putString(key, value);
    }

    public static void remove(String key) {
        getMMKV().remove(key);
    }

    /** A string decoder like the others of this build: it returns its bytes and applies no key. */
    private static byte[] decrypt(byte[] mmapIDBytes, Integer index) {
        return mmapIDBytes;
    }

}
