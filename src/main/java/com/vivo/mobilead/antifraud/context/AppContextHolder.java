package com.vivo.mobilead.antifraud.context;

import android.content.Context;

// The fingerprint SDK's app context and the server's settings for it, set when the SDK is created.
public final class AppContextHolder {
    /**
     * Null until VivoAntiFraud.create() succeeds.
     */
    public static Context context;
    private static final AppContextHolder instance = new AppContextHolder();
    private ServerConfig serverConfig;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    /**
     * Null until a config is stored; check before use.
     */
    public ServerConfig getServerConfig() {
        return serverConfig;
    }
}
