// Stand-in for Bytedance's (Pangle) TTAdManager: no SDK is loaded, so there is no version, and its ad
// loader answers every request with no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public String getSDKVersion() {
        return null;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
