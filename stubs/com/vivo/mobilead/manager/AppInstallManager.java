package com.vivo.mobilead.manager;

import android.content.Context;

import com.vivo.ad.model.AdAppInfo;

/**
 * Stand-in for the vivo app store's install service, which launches an ad's app through the store.
 * The store is not on this device: no launch key is supported, so the click falls back to the landing page.
 */
public class AppInstallManager {
    private static AppInstallManager instance;

    public static synchronized AppInstallManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppInstallManager();
        }
        return instance;
    }

    public boolean isSupported(String launchKey) {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    public boolean launch(AdAppInfo appInfo) {
        return false;
    }
}
