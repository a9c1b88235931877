// Stand-in for Pangle's TTNativeAd (a loaded native ad): its image mode.
package com.bytedance.sdk.openadsdk;

public interface TTNativeAd {
    int getImageMode();
}
