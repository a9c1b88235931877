package adsdk.client.core.ads.banner;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

import adsdk.client.core.ads.AdBase;
import adsdk.client.core.ads.interstitial.InterstitialAdHolder;
import adsdk.client.core.ads.model.AdData;
import ooo0o.OoO0o.OOooO0O0.ooo0o.adapi.AdProvider;
import ooo0o.OoO0o.OOooO0O0.ooo0o.adapi.AdView;
import ooo0o.OoO0o.OOooO0O0.ooo0o.config.AdMarker;
import app.util.AdErrorFactory;

/**
 * Banner广告业务控制器
 * <p>
 * 核心职责：
 * 1. 处理广告加载/刷新/错误的核心逻辑
 * 2. 在加载器就绪前缓存加载请求，就绪后补发
 * 3. 向业务层回调上报无广告错误
 */
public class BannerAdController  extends AdBase {
	/**
	 * The view and listener are public fields. The constructors set them before initAd.
	 */
	public BannerAdView view; // 关联的广告视图
	public BannerAdListener listener; // 业务层广告事件回调接口

	// 广告组件相关
	public final BannerListenerAdapter listenerAdapter; // 传给广告组件的适配器
	public volatile InterstitialAdHolder adHolder;     // 绑定到广告组件的监听器持有者
	/**
	 * Counts loadAd calls made before the loader is ready, and bindAd replays that many. Three
	 * early calls give three requests.
	 */
	public AtomicInteger pendingLoads = new AtomicInteger(0); // 待执行的广告加载次数计数器
	/**
	 * Stored separately so that a value set before binding can be reapplied in bindAd.
	 */
	public int refreshSeconds = 30;                   // 广告刷新间隔，默认30
	public AdData adData;              // 广告数据模型
	public AdMarker adConfig;               // 绑定到广告组件的配置

	// ============================== 构造函数（无token版本） ==============================
	/**
	 * 构造函数（无token版本）
	 *
	 * @param activity 关联的Activity上下文
	 * @param view     广告视图容器
	 * @param PositionId 广告位ID
	 * @param listener 广告加载失败回调接口
	 */
	public BannerAdController (Activity activity, BannerAdView view, String PositionId, BannerAdListener listener) {
		// Fields read by createLoader are assigned by the two-argument constructor before initAd
		// runs.
		this(view, listener);
		initAd(activity, PositionId);
	}

	// ============================== 构造函数（带token版本） ==============================
	/**
	 * 构造函数（带token版本）
	 *
	 * @param activity 关联的Activity上下文
	 * @param view     广告视图容器
	 * @param PositionId 广告位ID
	 * @param token     广告请求令牌
	 * @param listener 广告加载失败回调接口
	 */
	public BannerAdController (Activity activity, BannerAdView view, String PositionId, String token, BannerAdListener listener) {
		this(view, listener);
		initAd(activity, PositionId, token);
	}

	// ============================== 构造函数（初始化核心组件） ==============================
	/**
	 * 初始化核心组件
	 *
	 * @param view     广告视图容器
	 * @param listener 广告加载失败回调接口
	 */
	public BannerAdController (BannerAdView view, BannerAdListener listener) {
		this.listener = listener; // 初始化业务层回调接口实例
		this.view = view;         // 初始化广告视图容器实例
		this.listenerAdapter = new BannerListenerAdapter(listener); // 初始化事件适配器，传入业务层监听器
	}

	// ============================== 初始化与错误处理 ==============================
	/**
	 * 触发无广告回调
	 *
	 * @param code 错误码
	 */
	@Override
	public void notifyError(int code) {
		// With no listener, the error is dropped without any callback.
		if (listener != null) {
			listener.onNoAD(AdErrorFactory.create(code));
		}
	}

	// ============================== 广告加载与刷新 ==============================
	/**
	 * 触发广告加载
	 *
	 * @note 加载器未就绪时只记录次数，绑定广告后补发
	 */
	public void loadAd() {
		// 1. 检查组件是否可用
		if (!isEnabled()) {
			// While disabled, the call is dropped and not counted for replay.
			return;
		}
		if (!isLoaderReady()) {
			pendingLoads.incrementAndGet(); // 加载器未就绪，将待加载次数加1
		} else {
			if (adImpl != null) {
				((AdView) adImpl).loadAd(); // 调用广告组件发起请求
			} else {
				// The loader is ready but no ad object exists yet. The request is only logged, not
				// counted, so bindAd will not replay it.
				logNotReady("loadAD"); // 记录未就绪
			}
		}
	}

	/**
	 * 设置广告刷新间隔
	 *
	 * @param interval 刷新间隔
	 */
	public void setRefreshInterval(int interval) {
		// Kept even when nothing is bound, so bindAd can push the same value once an ad exists.
		this.refreshSeconds = interval;
		if (adImpl != null) {
			((AdView) adImpl).setDisplayMode(interval); // 同步刷新间隔到广告实例
		}
	}

	// ============================== 生命周期处理 ==============================
	/**
	 * 销毁广告实例
	 */
	public void destroy() {
		if (adImpl != null) {
			((AdView) adImpl).destroy(); // 调用广告实例的销毁方法
		} else {
			logNotReady("destroy"); // 记录未就绪
		}
	}

	/**
	 * 处理窗口焦点变化事件
	 *
	 * @param hasFocus 是否获得焦点
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (adImpl != null) {
			((AdView) adImpl).onWindowFocusChanged(hasFocus); // 同步窗口焦点状态到广告实例
		}
	}

	/**
	 * 绑定广告组件
	 *
	 * @param ad 创建好的广告组件
	 */
	@Override
	public void bindAd(Object ad) {
		// Any object that is not an AdView throws ClassCastException here, before anything is
		// configured.
		AdView adView = (AdView) ad;
		if (adData != null) {
			this.adData = adData;
			if (adImpl != null) {
				((AdView) adImpl).setErrorListener(this.adData);
			}
		}

		// Reapplies an interval set before binding.
		setRefreshInterval(this.refreshSeconds); // 恢复之前设置的刷新间隔

		if (adImpl != null) {
			((AdView) adImpl).setInteractionListener(this.adConfig);
		}

		// The holder goes to the passed ad object directly, while the calls above go through
		// adImpl.
		adView.setAdListener(this.adHolder);
		// 执行积压的加载请求
		while (pendingLoads.getAndDecrement() > 0) {
			loadAd(); // 依次执行积压的加载请求
		}
	}

	// ============================== 工厂方法（AdBase抽象方法实现） ==============================
	/**
	 * 创建广告加载器实例
	 *
	 * @param context      Activity上下文
	 * @param adProvider   广告提供方
	 * @param PositionId     广告位ID
	 * @param token        广告请求令牌
	 * @param params       广告请求参数
	 * @return 广告组件实例
	 */
	@Override
	public Object createLoader(
			Context context,
			AdProvider adProvider,
			String PositionId,
			String token,
			String params
	) {
		// The context is cast to Activity, so any other Context type throws ClassCastException.
		return adProvider.createBannerView(view, (Activity) context, PositionId, token, params, listenerAdapter);
	}
}
