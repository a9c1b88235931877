package ad.interstitial.helper;

import ad.adapter.base.AdCallback;
import ad.adapter.base.AdInfo;
import ad.adapter.base.NativeAdBridge;

/**
 * vivo native (msg) ads: the native loader fetches the content; on open the content goes to the
 * native-ad views through NativeAdBridge.
 */
public class NativeAdHelper {

    /**
     * One native loader per helper; its pause and resume follow the helper's.
     */
    private final NativeAdManager nativeAdManager = new NativeAdManager();

    public void loadMsg(AdInfo adInfo) {
        nativeAdManager.loadAD(adInfo);
    }

    public void openSplash(AdInfo adInfo, AdCallback host) {
        // Only the ad and host are handed on; NativeAdBridge puts the loaded content into the
        // views.
        NativeAdBridge.getInstance().dispatchAd(adInfo, host);
    }

    public void clearTimeOutAd(AdInfo adInfo) {
        nativeAdManager.clearTimeOutAd(adInfo);
    }

    public void onPause() {
        nativeAdManager.onPause();
    }

    public void onResume() {
        nativeAdManager.onResume();
    }
}
