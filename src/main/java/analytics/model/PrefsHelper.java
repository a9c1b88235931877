/*
 * Static wrappers over MMKV. Each call opens the store for the given name in multi-process mode,
 * then reads or writes one key. Callers hold no handle between calls, and getters return the
 * caller's default when the key is absent.
 */
package analytics.model;

import com.tencent.mmkv.MMKV;

/**
 * Small typed store: one file per name, kept in MMKV (MmkvStore.init must have run).
 */
public class PrefsHelper {

    private static MMKV file(String name) {
        // Looked up again on every access; multi-process mode lets more than one process of the
        // app open the same named store.
        return MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE);
    }

    public static boolean contains(String name, String key) {
        return file(name).contains(key);
    }

    public static boolean getBoolean(String name, String key, boolean def) {
        return file(name).getBoolean(key, def);
    }

    public static void putBoolean(String name, String key, boolean value) {
        file(name).putBoolean(key, value);
    }

    /**
     * Delegates straight to putBoolean with no difference in behaviour.
     */
    public static void putBoolean3(String name, String key, boolean value) {
        putBoolean(name, key, value);
    }

    public static int getInt(String name, String key, int def) {
        return file(name).getInt(key, def);
    }

    public static void putInt(String name, String key, int value) {
        file(name).putInt(key, value);
    }

    public static long getLong(String name, String key, long def) {
        return file(name).getLong(key, def);
    }

    public static void putLong(String name, String key, long value) {
        file(name).putLong(key, value);
    }

    public static String getString(String name, String key, String def) {
        return file(name).getString(key, def);
    }

    public static void putString(String name, String key, String value) {
        file(name).putString(key, value);
    }
}
