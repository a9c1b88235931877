// Stand-in for Kuaishou's ad SDK entry, KsAdSDK: the SDK is not in this app, so it reports no version.
package com.kwad.sdk.api;

public class KsAdSDK {
    public static String getSDKVersion() {
        return null;
    }
}
