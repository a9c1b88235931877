/*
 * Process-wide singleton that holds CallParams by token and maps a package name to the token of
 * its primary entry. register accepts entries only for the app's own package, so init must run
 * first; otherwise appContext is null and register throws. findEntry resolves the package to a
 * token, then the token to a CallParams.
 */
package com.vivo.sdkplugin.config;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class PluginManager {
    private static PluginManager instance;
    private Context appContext;
    private String currentPackage;
    private HashMap<String, String> packageIndex = new HashMap<>();
    private HashMap<String, CallParams> entries = new HashMap<>();

    public void setCurrentPackage(String packageName) {
        this.currentPackage = packageName;
    }

    public String getCurrentPackage() {
        return this.currentPackage;
    }

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    private PluginManager() {
    }

    public void init(Context context) {
        if (this.appContext == null) {
            // Only the first call's context is kept, stored as its application context.
            this.appContext = context.getApplicationContext();
        }
    }

    public void register(String str, CallParams callParams, CallParams callParams2) {
        String str2 = StringDecryptor.decrypt2(new byte[]{}, 185) + str + StringDecryptor.decrypt2(new byte[]{}, 100) + this.appContext.getPackageName();
        String LOG_TAG = StringDecoder.decode(new byte[]{}, 212);
        LOG.i(LOG_TAG, str2);
        // Calls for any other package are logged and otherwise ignored.
        if (this.appContext.getPackageName().equals(str)) {
            synchronized (this.entries) {
                this.entries.put(callParams.getToken(), callParams);
                if (callParams2 != null) {
                    this.entries.put(callParams2.getToken(), callParams2);
                }
            }
            // Only the first entry's token is indexed; the second entry can be reached only
            // through getEntry by its token.
            this.packageIndex.put(str, callParams.getToken());
        }
    }

    public void unregister(String str, int i) {
        // Drops only the package mapping; the stored entries stay, and getEntry still finds them
        // by token.
        this.packageIndex.remove(str);
    }

    public CallParams findEntry(String str) {
        if (TextUtils.isEmpty(str) || this.packageIndex.size() <= 0) {
            return null;
        }
        String id = this.packageIndex.get(str);
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return this.entries.get(id);
    }

    public CallParams getEntry(String str) {
        return this.entries.get(str);
    }
}
