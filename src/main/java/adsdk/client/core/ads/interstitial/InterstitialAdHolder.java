package adsdk.client.core.ads.interstitial;

/**
 * 绑定到广告组件的监听器持有者
 */
public class InterstitialAdHolder {
}
