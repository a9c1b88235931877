package adsdk.client.core.ads.banner;

import app.util.ErrorInfo;

/**
 * Banner 广告监听器接口（精简版）
 */
public interface BannerAdListener {
    /** 广告加载失败 */
    void onNoAD(ErrorInfo error);
}
