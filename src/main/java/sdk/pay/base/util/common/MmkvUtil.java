/*
 * Passes the pay channel's MMKV access straight to analytics MmkvStore: the MMKV instance, a
 * boolean read with a default, and boolean and string writes.
 */
package sdk.pay.base.util.common;

import com.tencent.mmkv.MMKV;

import analytics.model.MmkvStore;

/**
 * The pay channel's key-value store: MmkvStore.
 */
public class MmkvUtil {

    public static MMKV getMMKV() {
        return MmkvStore.getMMKV();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return MmkvStore.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        MmkvStore.putBoolean(key, value);
    }

    public static void putString(String key, String value) {
        MmkvStore.putString(key, value);
    }
}
