// Stand-in for Pangle's TTAdNative: no Pangle SDK serves ads here, so an express request ends in its no-ad error.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class TTAdNative {
    public static final int ERROR_NO_AD = 20001;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        listener.onError(ERROR_NO_AD, "no ad for " + adSlot.getCodeId());
    }
}
