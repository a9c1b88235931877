package com.vivo.ic.dm;

import android.content.Context;

import com.vivo.ic.dm.config.ConfigStore;

/**
 * The download library's entry point. Issue 6 writes only what its helpers call: the library is ready once
 * it has been initialised with a context (the ad SDK's downloads add start, pause, resume and cancel).
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private volatile Context context;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        ConfigStore.getInstance().init(this.context);
    }

    public boolean isInit() {
        return context != null;
    }
}
