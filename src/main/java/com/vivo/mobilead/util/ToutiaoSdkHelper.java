package com.vivo.mobilead.util;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

// The Pangle SDK as the express source uses it: whether it is there and usable, and its ad manager.
public class ToutiaoSdkHelper {
    public static boolean isInitialized() {
        return SdkClassChecker.isTtAvailable();
    }

    /**
     * Calls straight into TTAdSdk with no check of its own; isInitialized makes that check.
     */
    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
