package adsdk.client.core.ads.nativead;

/**
 * 广告尺寸类
 * <p>
 * 传给广告组件的尺寸参数。
 * </p>
 */
public class NativeAdSize {
	/**
	 * Width and height are not kept. NativeAdContainer checks only that an instance was given.
	 */
	public NativeAdSize(int width , int height) {}
}
