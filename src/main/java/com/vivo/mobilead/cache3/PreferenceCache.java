/*
 * Keeps a single lazily built wrapper around one private SharedPreferences file opened through the
 * AppManager context, for storing and reading string values. Each read and write first checks that
 * the file was opened, so without a context reads return an empty string and writes do nothing.
 */
package com.vivo.mobilead.cache3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.mobilead.manager.AppManager;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class PreferenceCache {

    private volatile static PreferenceCache instance;
    private SharedPreferences prefs;

    /**
     * The file is opened only if AppManager already has a context at first use; because the
     * instance is a singleton, prefs stays null for the life of the process otherwise.
     */
    private PreferenceCache() {
        if (AppManager.getInstance().getContext() != null) {
            prefs = AppManager.getInstance().getContext().getSharedPreferences(StringDecoder.decode(new byte[]{}, 153), Context.MODE_PRIVATE);
        }
    }

    /**
     * Double-checked locking on the volatile field builds the instance at most once, even across
     * threads.
     */
    public static PreferenceCache getInstance() {
        if (instance == null) {
            synchronized (PreferenceCache.class) {
                if (instance == null) {
                    instance = new PreferenceCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // commit() writes synchronously on the calling thread.
        editor.putString(key, value).commit();
    }

    public String get(String key) {
        if (prefs == null) {
            return "";
        }
        return prefs.getString(key, "");
    }

    /**
     * A value is read under one decoded key, and only when that value is non-empty is an empty
     * string committed under the decoded key below.
     */
    public void clearIfPresent() {
        if (prefs == null) {
            return;
        }
        String json = prefs.getString(StringDecoder.decode(new byte[]{}, 44), "");
        if (!TextUtils.isEmpty(json)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(StringDecryptor.decode(new byte[]{}, 97), "").commit();
        }
    }
}
