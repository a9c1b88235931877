// Stand-in for Kuaishou's ad SDK entry, KsAdSDK: the SDK is not in this app, so it reports no version
// and its load manager answers every request with no ad.
package com.kwad.sdk.api;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static String getSDKVersion() {
        return null;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
