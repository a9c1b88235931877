/*
 * Eagerly created singleton holding the game's app id and init options. Its fields stay null until
 * init runs, and a later init replaces all three.
 */
package com.vivo.unionsdk.runtime;

import android.content.Context;

import com.vivo.unionsdk.open.VivoConfigInfo;

/**
 * The game's app id and init options as the game-service path got them.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    private Context context;
    private String appId;
    private VivoConfigInfo configInfo;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, VivoConfigInfo configInfo) {
        // Keeps the application context so no activity is held; a null context throws here.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.configInfo = configInfo;
    }

    public String getAppId() {
        return appId;
    }

    public VivoConfigInfo getConfigInfo() {
        return configInfo;
    }
}
