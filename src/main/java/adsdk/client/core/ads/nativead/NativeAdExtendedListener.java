package adsdk.client.core.ads.nativead;

import adsdk.client.core.ads.LogDbHelper;

/**
 * 模板广告事件监听器
 * <p>
 * 继承自{@link LogDbHelper.AdCallback}。
 * </p>
 */
public interface NativeAdExtendedListener extends LogDbHelper.AdCallback{
}
