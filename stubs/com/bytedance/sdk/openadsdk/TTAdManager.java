// Stand-in for Bytedance's (Pangle) TTAdManager: no SDK is loaded, so there is no version.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    public String getSDKVersion() {
        return null;
    }
}
