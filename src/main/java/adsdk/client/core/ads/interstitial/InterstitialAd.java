/*
 * Wraps a reward-video component created through AdProvider behind the AdBase lifecycle. A loadAd
 * call made before the loader is ready is held in one flag and replayed in bindAd. After that,
 * loadAd, isShown and showAd cast adImpl to RewardVideoAd and only log when it is null.
 */
package adsdk.client.core.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import adsdk.client.core.ads.AdBase;
import ooo0o.OoO0o.OOooO0O0.ooo0o.adapi.AdProvider;
import ooo0o.OoO0o.OOooO0O0.ooo0o.adapi.RewardVideoAd;
import ooo0o.OoO0o.OOooO0O0.ooo0o.config.AdMarker;
import ooo0o.OoO0o.OOooO0O0.ooo0o.params.AdRequestParams;
import app.util.AdErrorFactory;

/**
 * 广告组件封装类
 * <p>
 * 通过 AdProvider 创建视频广告组件，负责静音配置、监听器绑定，
 * 并在加载器就绪前缓存一次加载请求。
 */
public class InterstitialAd extends AdBase {

	// ==================== 核心参数与组件 ====================
	public final boolean enableVideo; // 传给广告组件的静音配置
	public InterstitialAdHolder adHolder; // 绑定到广告组件的监听器持有者
	public AdMarker adConfig; // 绑定到广告组件的配置
	public final InterstitialListenerAdapter listenerAdapter; // 传给广告组件的适配器
	public final InterstitialAdListener controller;

	/**
	 * A flag, not a counter, so any number of early loadAd calls collapse into a single replay.
	 */
	public volatile boolean pendingShow; // 加载器就绪前是否有待执行的加载请求

	public InterstitialAd (Context context, String PositionId, InterstitialAdListener controller, boolean enableVideo) {
		this(controller, enableVideo);
		initAd(context, PositionId);
	}

	public InterstitialAd (Context context, String PositionId, InterstitialAdListener controller, boolean enableVideo, String token) {
		this(controller, enableVideo);
		initAd(context, PositionId, token);
	}

	/**
	 * The other constructors chain here first, so listenerAdapter exists before initAd runs.
	 */
	public InterstitialAd (InterstitialAdListener controller, boolean enableVideo) {
		this.enableVideo = enableVideo;
		this.controller = controller;
		this.listenerAdapter = new InterstitialAd.InterstitialListenerAdapter(controller);
	}

	/**
	 * 错误回调：触发业务层自定义错误处理
	 * @param code 错误码
	 */
	@Override
	public void notifyError(int code) {
		// A null listener makes error reporting a silent no-op.
		if (controller != null) {
			controller.onError(AdErrorFactory.create(code));
		}
	}

	public void loadAd() {
		// 1. 检查组件是否可用
		if (!isEnabled()) {
			return;
		}

		// Before readiness the call is only recorded; once ready it calls showAd on the component.
		if (!isLoaderReady()) {
			pendingShow = true; // 加载器未就绪，记下待执行的请求
		} else {
			if (adImpl != null) {
				((RewardVideoAd) adImpl).showAd();
			} else {
				logNotReady("loadAD"); // 记录未就绪
			}
		}
	}

	public boolean isShown() {
		if (adImpl != null) {
			return ((RewardVideoAd) adImpl).isReady(); // 调用广告实例判断
		} else {
			logNotReady("hasShown"); // 记录未就绪
			return false;
		}
	}

	public void showAd(Activity activity) {
		if (adImpl != null) {
			((RewardVideoAd) adImpl).bindActivity(activity);
		} else {
			logNotReady("showAD"); // 记录未就绪
		}
	}

	@Override
	public Object createLoader(Context context, AdProvider adProvider, String PositionId, String token, String params
	) {
		return adProvider.createRewardVideoAd(context, PositionId, token, params, listenerAdapter);
	}

	@Override
	public void bindAd(Object ad) {
		// Any provider result that is not a RewardVideoAd fails here with a ClassCastException.
		RewardVideoAd adSDK = (RewardVideoAd) ad;
		// 1. 配置广告静音
		adSDK.setMuted(enableVideo);
		// 2. 设置配置与监听器
		adSDK.setInteractionListener(adConfig);
		adSDK.setListener(adHolder);
		// loadAd checks isEnabled and isLoaderReady again, so if the loader still reports not
		// ready the flag simply stays set.
		if (pendingShow) {
			loadAd();
		}
	}

	/**
	 * 传给广告组件的适配器，本身不包含任何逻辑
	 */
	public static class InterstitialListenerAdapter implements AdRequestParams {

		// ---------------------- 构造函数 ----------------------
		public InterstitialListenerAdapter(InterstitialAdListener listener)  {
		}

	}

}
