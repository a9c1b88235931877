/*
 * Resolves configuration strings per package by asking an ordered chain of sources: a
 * SharedPreferences source first, then a file source. A singleton holds the application context
 * set by init and a per-package cache of source lists, built lazily in getString. Both sources
 * read raw bytes through readFileBytes and parse them with parseJson. Before lookups, the
 * preferences source imports a checksum-named file into SharedPreferences at most once per
 * instance. init must run before getString, or every lookup returns the caller's default.
 */
package com.vivo.ic.dm.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigStore {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ConfigStore instance;
    /**
     * Maps a package name to its ordered source list; never evicted, so each package's sources and
     * the data they cache live as long as the store.
     */
    private Map<String, List<ConfigSource>> sourceCache;
    /**
     * Log tag for every message of the store and its inner sources, also exposed through getTag.
     */
    private static final String TAG = StringDecryptor.decrypt2(new byte[]{}, 83);

    private static final String unusedStringB = StringDecoder.decode(new byte[]{}, 71);

    private static final String unusedStringC = StringDecryptor.decrypt2(new byte[]{}, 113);

    private static final String unusedStringD = StringDecoder.decode(new byte[]{}, 241);

    private static final String unusedStringE = StringDecoder.decode(new byte[]{}, 178);

    private static final String unusedStringF = StringDecryptor.decrypt2(new byte[]{}, 160);

    private static final String unusedStringG = StringDecryptor.decrypt2(new byte[]{}, 152);

    private static final String unusedStringH = StringDecryptor.decrypt2(new byte[]{}, 106);
    private static final String placeholder = null;
    /**
     * Application context set by init; while it is null, getString returns the caller's default.
     */
    private Context appContext;

    /**
     * A lookup source: findInSources calls isAvailable before getValue and skips unavailable
     * sources, and a null or empty value means not found.
     */
    public interface ConfigSource {
        String getValue(String str);

        boolean isAvailable();
    }

    /**
     * Inner, non-static class, so each source belongs to a ConfigStore and reaches its context;
     * packageName locates the source's file and keys its data.
     */
    public abstract class BaseConfigSource implements ConfigSource {
        public String packageName;

        public BaseConfigSource(String packageName) {
            this.packageName = packageName;
        }
    }

    private ConfigStore() {
    }

    /**
     * Double-checked locking: the outer null test avoids locking once created, and the inner test
     * stops two threads that both passed the first test from creating two instances.
     */
    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context rather than the given one, so a short-lived context is not
     * held by the singleton; a null argument is only logged and leaves any earlier context in
     * place.
     */
    public void init(Context context) {
        if (context == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, 40));
        } else {
            this.appContext = context.getApplicationContext();
        }
    }

    public String getString(String key, String defaultValue) {
        // The decoded package name is used as is; only a null third argument falls back to the
        // app's own package.
        return getString(key, defaultValue, StringDecoder.decode(new byte[]{}, 70));
    }

    /**
     * Synchronized because it lazily builds and mutates sourceCache and the sources' own caches.
     * Returns defaultValue when init has not run, the key is empty, or no source has a non-empty
     * value.
     */
    public synchronized String getString(String key, String defaultValue, String pkgName) {
        String packageName;
        if (this.appContext == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, 251));
            return defaultValue;
        } else if (TextUtils.isEmpty(key)) {
            Log.e(TAG, StringDecryptor.decrypt2(new byte[]{}, 87));
            return defaultValue;
        } else {
            if (pkgName == null) {
                packageName = this.appContext.getPackageName();
            } else {
                packageName = pkgName;
            }
            if (this.sourceCache == null) {
                this.sourceCache = new HashMap();
            }
            Log.d(TAG, StringDecryptor.decrypt2(new byte[]{}, 145) + this.sourceCache.size());
            // Preferences come first in each list, so they win for the same key: if both sources
            // hold key k, the file source is never consulted for k.
            List<ConfigSource> sources = this.sourceCache.get(packageName);
            if (sources == null) {
                sources = new ArrayList<>();
                sources.add(new PrefsConfigSource(packageName));
                sources.add(new FileConfigSource(packageName));
                this.sourceCache.put(packageName, sources);
            }
            String value = findInSources(key, sources);
            // An empty result means no source had the key, so the caller's default, even null, is
            // returned.
            if (TextUtils.isEmpty(value) || "".equals(value)) {
                value = defaultValue;
            }
            return value;
        }
    }

    /**
     * Walks sources in list order and stops at the first non-empty value; for the preferences
     * source, isAvailable triggers its one-time import. A missing result becomes an empty string,
     * never null.
     */
    private String findInSources(String key, List<ConfigSource> sources) {
        String value = null;
        for (ConfigSource source : sources) {
            if (source.isAvailable()) {
                value = source.getValue(key);
                if (!TextUtils.isEmpty(value)) {
                    break;
                }
            }
        }
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Static bridge into the private parseJson, used by the inner source classes.
     */
    public static Map parseConfig(ConfigStore store, byte[] b) throws UnsupportedEncodingException, JSONException {
        return store.parseJson(b);
    }

    /**
     * Decodes the bytes with a decoded charset name, trims them and parses a JSON object. Returns
     * null when the expected array field is absent; otherwise builds a map in which later
     * duplicate keys overwrite earlier ones. Malformed JSON or a missing entry field throws to the
     * caller.
     */
    private Map<String, String> parseJson(byte[] b) throws UnsupportedEncodingException, JSONException {
        JSONObject root = new JSONObject(new String(b, StringDecoder.decode(new byte[]{}, 132)).trim());
        if (!root.has(StringDecryptor.decrypt2(new byte[]{}, 204))) {
            return null;
        }
        JSONArray items = root.getJSONArray(StringDecoder.decode(new byte[]{}, 146));
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String key = item.getString(StringDecoder.decode(new byte[]{}, 129));
            String value = item.getString(StringDecoder.decode(new byte[]{}, 129));
            // Entries with an empty key or value are dropped.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                data.put(key, value);
            }
        }
        return data;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks. Any failure, including a missing file,
     * is logged and yields null, which callers treat as no data.
     */
    private byte[] readFileBytes(File file) {
        FileInputStream input = null;
        ByteArrayOutputStream output = null;
        try {
            input = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            output = new ByteArrayOutputStream(1024);
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return output.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, 146), e);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static byte[] readFile(ConfigStore store, File file) {
        return store.readFileBytes(file);
    }

    /**
     * Serves values from SharedPreferences after importing a checksum-named file into them on the
     * first isAvailable call.
     */
    public class PrefsConfigSource extends BaseConfigSource implements ConfigSource {
        /**
         * Snapshot of all preference entries taken on the first getValue and never refreshed, so
         * later changes are not seen by this instance.
         */
        private Map<String, ?> cachedValues;
        private boolean loaded = false;

        public PrefsConfigSource(String packageName) {
            super(packageName);
        }

        // The file name starts with a checksum of its contents; it is imported only when
        // that checksum differs from the stored one and matches the actual data.
        private void loadPrefs() {
            if (!this.loaded) {
                // Set before the import is attempted, so a skipped or failed import is not retried
                // by this instance.
                this.loaded = true;
                File prefsDir = new File(StringDecoder.decode(new byte[]{}, 72));
                File prefFile = null;
                if (prefsDir.exists()) {
                    // Accepts paths ending with the package name; only the first match, in
                    // listFiles order, is used.
                    File[] files = prefsDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            if (pathname == null) {
                                return false;
                            }
                            String path = pathname.getPath();
                            if (!TextUtils.isEmpty(path) && path.endsWith(PrefsConfigSource.this.packageName)) {
                                return true;
                            }
                            return false;
                        }
                    });
                    if (files != null && files.length > 0) {
                        prefFile = files[0];
                    }
                }
                if (prefFile != null && prefFile.exists()) {
                    String filename = prefFile.getName();
                    // The name must be a checksum prefix followed by the package name: name abcXYZ
                    // with package XYZ gives index 3 and version abc, while index 0 (no prefix) or
                    // -1 ends the import.
                    int index = filename.lastIndexOf(this.packageName);
                    if (index <= 0) {
                        return;
                    }
                    try {
                        SharedPreferences pref = ConfigStore.this.getContext(ConfigStore.this).getSharedPreferences(StringDecryptor.decrypt2(new byte[]{}, 5), 0);
                        String version = filename.substring(0, index);
                        String cacheVersion = pref.getString(StringDecoder.decode(new byte[]{}, 136) + this.packageName, "");
                        // An equal stored version means this file was already imported, so it is
                        // not read again.
                        if (cacheVersion.equals(version)) {
                            Log.i(ConfigStore.getTag(), StringDecoder.decode(new byte[]{}, 225));
                            return;
                        }
                        byte[] data = ConfigStore.readFile(ConfigStore.this, prefFile);
                        if (data == null) {
                            Log.e(ConfigStore.getTag(), StringDecryptor.decrypt2(new byte[]{}, 88));
                            return;
                        }
                        CRC32 crc = new CRC32();
                        crc.update(data);
                        // The checksum of the raw bytes must equal the name prefix; a truncated or
                        // altered file fails here and nothing is written.
                        String checkSum = String.format(StringDecryptor.decrypt2(new byte[]{}, 250), Long.valueOf(crc.getValue()));
                        if (!version.equals(checkSum)) {
                            Log.e(ConfigStore.getTag(), StringDecoder.decode(new byte[]{}, 162));
                            return;
                        }
                        Map map = ConfigStore.parseConfig(ConfigStore.this, data);
                        // A null or empty parsed map writes nothing, so no version is recorded and
                        // a later instance tries again.
                        if (map != null && map.size() > 0) {
                            // The version and all entries go into one editor and are committed
                            // together, synchronously.
                            android.content.SharedPreferences.Editor edit = pref.edit();
                            edit.putString(StringDecoder.decode(new byte[]{}, 64) + this.packageName, checkSum);
                            Set<Map.Entry> entrySet = map.entrySet();
                            for (Map.Entry entry : entrySet) {
                                edit.putString((String) entry.getKey(), (String) entry.getValue());
                            }
                            // A failed commit is only logged; loaded stays true, so this instance
                            // does not retry.
                            if (!edit.commit()) {
                                Log.e(ConfigStore.getTag(), StringDecoder.decode(new byte[]{}, 29));
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        // Any exception while reading, parsing or writing is logged and ends the
                        // import; lookups still use whatever the preferences already hold.
                        Log.e(ConfigStore.getTag(), StringDecryptor.decrypt2(new byte[]{}, 183), e);
                    }
                }
            }
        }

        @Override
        public boolean isAvailable() {
            // Always reports available; this call runs the one-time import, so getValue relies on
            // isAvailable having been called first, as findInSources does.
            loadPrefs();
            return true;
        }

        @Override
        public String getValue(String key) {
            SharedPreferences pref = ConfigStore.this.getContext(ConfigStore.this).getSharedPreferences(StringDecoder.decode(new byte[]{}, 192), 0);
            if (this.cachedValues == null) {
                this.cachedValues = pref.getAll();
            }
            Object val = this.cachedValues.get(key);
            // Non-string stored values, such as ints or booleans, count as missing and return an
            // empty string.
            return val == null ? "" : val instanceof String ? (String) val : "";
        }
    }

    /**
     * Serves values parsed from a per-package file whose path is a decoded prefix plus the package
     * name.
     */
    public class FileConfigSource extends BaseConfigSource implements ConfigSource {
        /**
         * Null until the first getValue; afterwards a map, possibly empty, so the file is read and
         * parsed at most once per instance.
         */
        private Map<String, String> entries;

        public FileConfigSource(String packageName) {
            super(packageName);
        }

        private void loadFile() {
            if (this.entries == null) {
                // Created before reading, so a missing or unparsable file leaves an empty map and
                // is not retried.
                this.entries = new HashMap();
                File file = new File(StringDecoder.decode(new byte[]{}, 221) + this.packageName);
                byte[] data = ConfigStore.readFile(ConfigStore.this, file);
                if (data == null) {
                    Log.e(ConfigStore.getTag(), StringDecoder.decode(new byte[]{}, 255));
                    return;
                }
                try {
                    Map map = ConfigStore.parseConfig(ConfigStore.this, data);
                    if (map != null) {
                        this.entries.putAll(map);
                    }
                } catch (Exception e2) {
                    // A parse error leaves entries empty, because putAll runs only after a
                    // successful parse, and is only printed.
                    e2.printStackTrace();
                }
            }
        }

        @Override
        public boolean isAvailable() {
            // Once entries exist the source stays available; before that, it is available only if
            // the checked file exists.
            if (this.entries == null && !new File(StringDecryptor.decrypt2(new byte[]{}, 157) + this.packageName).exists()) {
                return false;
            }
            return true;
        }

        @Override
        public String getValue(String key) {
            loadFile();
            String v = this.entries.get(key);
            // Missing or empty values come back as an empty string, so findInSources moves on.
            return TextUtils.isEmpty(v) ? "" : v;
        }
    }

    /**
     * Static accessor used by the inner sources to reach the private context; it is null before
     * init.
     */
    public static Context getContext(ConfigStore store) {
        return store.appContext;
    }
}
