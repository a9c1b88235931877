package adsdk.client.core.ads.interstitial;

import app.util.ErrorInfo;

/**
 * 广告业务层监听器接口
 */
public interface InterstitialAdListener {
    /** 广告错误 */
    void onError(ErrorInfo error);
}
