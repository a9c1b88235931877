package adsdk.client.core.ads.nativead;

import android.widget.FrameLayout;

import ooo0o.OoO0o.OOooO0O0.ooo0o.adapi.Validatable;

/**
 * 原生广告视图基类
 * <p>
 * 继承自{@link FrameLayout}，定义原生广告视图的核心行为。
 * </p>
 */

public abstract class NativeAdView extends FrameLayout implements Validatable {
	/**
	 * 渲染广告视图。
	 */
	public abstract void render();

	/**
	 * 销毁广告视图。
	 */
	public abstract void destroy();

	/**
	 * 清除广告视图。
	 */
	public abstract void clearAd();

	/**
	 * 绑定视频播放器事件监听器。
	 *
	 * @param listener 视频播放器事件监听器
	 */
	public abstract void bindAd(VideoPlayerListener listener);

	/**
	 * 构造函数。
	 * 使用空的Context初始化父类。
	 */
	protected NativeAdView() {
		// Lets subclasses be built without a Context. The FrameLayout base receives null.
		super(null);
	}
}
