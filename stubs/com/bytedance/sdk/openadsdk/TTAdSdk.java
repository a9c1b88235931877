// Stand-in for Bytedance's (Pangle) ad SDK entry, TTAdSdk: the SDK is not in this app, so its manager
// reports no SDK version and the vivo SDK's version check finds no usable Pangle SDK.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
