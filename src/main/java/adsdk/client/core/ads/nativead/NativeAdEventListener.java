package adsdk.client.core.ads.nativead;

/**
* 广告事件监听器
*/
public interface NativeAdEventListener {
}
