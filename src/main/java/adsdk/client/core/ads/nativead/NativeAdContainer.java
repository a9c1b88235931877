/*
 * Wraps a splash component created through AdProvider behind the LogDbHelper lifecycle. Both
 * constructors store the callback and its adapter, reject a null size, and only then call initAd.
 * Every request path funnels into requestAd(int, AdMarker), which queues the token before the
 * loader is ready and otherwise sends it straight to the component. bindImpl attaches the
 * component and pushes adType, layoutMode, adData and any stored error onto it. It then replays
 * the queued tokens in insertion order.
 */
package adsdk.client.core.ads.nativead;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adsdk.client.core.ads.LogDbHelper;
import adsdk.client.core.ads.interstitial.InterstitialAdHolder;
import adsdk.client.core.ads.model.AdErrorInfo;
import ooo0o.OoO0o.OOooO0O0.ooo0o.adapi.AdProvider;
import ooo0o.OoO0o.OOooO0O0.ooo0o.adapi.SplashAd;
import ooo0o.OoO0o.OOooO0O0.ooo0o.config.AdMarker;
import ooo0o.OoO0o.OOooO0O0.ooo0o.params.AdRequestParams;
import app.util.AdErrorFactory;
import app.util.AdLog;
import vendor.adnetwork.sdk.ads.config.VideoOptions;

/**
 * 原生广告容器类
 * <p>
 * 继承自{@link LogDbHelper}，负责处理广告的初始化、请求和组件绑定。
 * </p>
 */
public class NativeAdContainer extends LogDbHelper {
	/** 绑定到广告组件的监听器持有者 */
	public volatile InterstitialAdHolder adData;
	/**
	 * Read only in bindImpl, so a change made after binding does not reach the component.
	 */
	public volatile int adType;// 绑定时传给广告组件的参数
	public volatile int layoutMode; // 绑定时传给广告组件的参数

	/** 广告尺寸配置 */
	public NativeAdSize adSize;
	/** 待执行的广告请求队列（线程安全） */
	public List<Integer> pendingRequests = Collections.synchronizedList(new ArrayList<>());

	public NativeAdContainer.NativeAdCallback callback; // 广告事件回调
	public final NativeAdContainer.NativeAdCallbackAdapter callbackAdapter; // 传给广告组件的适配器
	/**
	 * Kept even when no component is bound, so that bindImpl can apply it later; a null value is
	 * stored but never forwarded.
	 */
	public AdErrorInfo lastError;// 最近一次设置的错误信息

	/** 请求广告时使用的配置 */
	public AdMarker adConfig;

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param adSize 广告尺寸
	 * @param adPositionId 广告位ID
	 * @param callback 事件回调
	 */
	public NativeAdContainer(Context context, NativeAdSize adSize, String adPositionId, NativeAdContainer.NativeAdCallback callback) {
		this.callback  = callback;
		this.callbackAdapter = new NativeAdContainer.NativeAdCallbackAdapter(callback);
		// On a null size, validateSize reports 2001 and returns true, so initAd is skipped.
		if (validateSize(adSize)) return;
		initAd(context, adPositionId);
	}

	/**
	 * 构造函数（带token版本）
	 * @param context 上下文
	 * @param adSize 广告尺寸
	 * @param adPositionId 广告位ID
	 * @param callback 事件回调
	 * @param token 广告请求令牌
	 */
	public NativeAdContainer(Context context, NativeAdSize adSize, String adPositionId, NativeAdContainer.NativeAdCallback callback, String token) {
		this.callback  = callback;
		this.callbackAdapter = new NativeAdContainer.NativeAdCallbackAdapter(callback);
		if (validateSize(adSize)) return;
		initAd(context, adPositionId, token);
	}

	@Override
	public void notifyError(int code) {
		if (callback != null) {
			callback.onNoAD(AdErrorFactory.create(code));
		}
	}

	/**
	 * 请求广告（带配置）
	 *
	 * @param token    请求参数
	 * @param config   广告配置
	 */
	public void requestAd(int token, AdMarker config) {
		if (!isEnabled()) return;
		// applyConfig is an empty hook here and does not set adConfig, so config affects only
		// subclasses that override it.
		if (config != null) {
			applyConfig(config);
		}


		if (!isLoaderReady()) {
			// The list is already synchronized, but this explicit lock pairs with the loop in
			// bindImpl. A token added during a replay therefore cannot cause a
			// ConcurrentModificationException.
			synchronized (pendingRequests) {
				pendingRequests.add(token);
			}
		} else {
			if (adImpl != null) {
				// With adConfig set, the token goes to loadSplash together with the config;
				// otherwise the same int goes to setCountdown. For example, requestAd(3) with
				// adConfig null calls setCountdown(3).
				if (adConfig != null) {
					((SplashAd) adImpl).loadSplash(token, adConfig);
				} else {
					((SplashAd) adImpl).setCountdown(token);
				}
			} else {
				logNotReady("loadAD");
			}
		}

	}

	/**
	 * 应用广告配置
	 *
	 * @param config 广告配置
	 */
	public void applyConfig(AdMarker config) {
		 // No-op default implementation
	}

	/**
	 * 设置广告错误信息
	 *
	 * @param error 错误信息
	 */
	public void setError(AdErrorInfo error) {
		this.lastError = error;
		// A null error is stored but never pushed to the component.
		if (adImpl != null && error != null) {
			((SplashAd) adImpl).setVideoListener(error);
		}
	}

	/**
	 * 请求广告
	 *
	 * @param token 请求参数
	 */
	public void requestAd(int token) {
		requestAd(token, null);
	}

	// The express source's names: a request for count ads, and the video's options.
	public void loadAd(int count) {
		requestAd(count);
	}

	public void setVideoOptions(VideoOptions options) {
		setError(options);
	}

	/**
	 * 验证广告尺寸
	 *
	 * @param adSize 广告尺寸
	 * @return 尺寸为空时返回true
	 */
	public final boolean validateSize(NativeAdSize adSize) {
		// For example, new NativeAdContainer(ctx, null, id, cb) logs, dispatches 2001 and leaves
		// adSize null.
		if (adSize == null) {
			AdLog.logErrorMessage("初始化错误：参数adSize不能为空");
			dispatchError(2001);
			return true;
		}
		this.adSize = adSize;
		return false;
	}

	/**
	 * 绑定广告组件，并补发积压的请求
	 */
	public void bindImpl(SplashAd ad) {
		// 调用父类绑定实现核心逻辑
		super.attachSplash(ad);

		// 设置广告参数
		ad.setFetchDelay(adType);
		ad.setTimeout(layoutMode);
		// Uses the component held in adImpl rather than the ad parameter.
		SplashAd adSDK = (SplashAd) this.adImpl;
		adSDK.setListener(this.adData);

		// 应用保存的错误信息
		if (lastError != null) {
			// Reapplies an error set before binding; setError stores the same value again and
			// forwards it if adImpl is non-null.
			setError(lastError);
		}

		// 处理待执行的广告请求
		synchronized (pendingRequests) {
			// Replays the tokens in queue order, making the same choice between loadSplash and
			// setCountdown as requestAd.
			for (Integer token : pendingRequests) {
				if (adImpl != null) {
					if (adConfig != null) {
						((SplashAd) adImpl).loadSplash(token, adConfig);
					} else {
						((SplashAd) adImpl).setCountdown(token);
					}
				}
			}

		}
	}

	@Override
	public Object createLoader(Context context, AdProvider adProvider, String adPositionId, String token, String params) {
		// Passes the size that validateSize stored, with the callback adapter as the request
		// params.
		return adProvider.createSplash(context, adSize,  adPositionId, token, params, callbackAdapter);
	}

	@Override
	public void bindAd(Object ad) {
		bindImpl((SplashAd) ad);
	}

	/**
	 * 传给广告组件的适配器，本身不包含任何逻辑
	 */
	public static class NativeAdCallbackAdapter implements AdRequestParams {

		public NativeAdCallbackAdapter(NativeAdContainer.NativeAdCallback callback) {
		}
	}

	public interface NativeAdCallback extends LogDbHelper.AdCallback{}
}
