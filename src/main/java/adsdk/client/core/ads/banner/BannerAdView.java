package adsdk.client.core.ads.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.util.Map;

import app.util.AdLog;

/**
 * Banner广告视图类（FrameLayout实现）
 * <p>
 * 将加载、刷新间隔、焦点变化和销毁转交给 {@link BannerAdController}。
 */
@SuppressLint("ViewConstructor")
public class BannerAdView extends FrameLayout {

	public final BannerAdController controller; // 广告业务控制器，处理核心逻辑

	// ============================== 构造函数 ==============================
	/**
	 * 基础构造函数
	 *
	 * @param activity  持有的Activity上下文
	 * @param PositionId 广告位ID
	 * @param listener  广告加载失败回调接口
	 */
	public BannerAdView(Activity activity, String PositionId, BannerAdListener listener) {
		// Passes no extra map. The four-argument constructor ignores the map anyway, so both forms
		// behave the same.
		this(activity, PositionId, listener, null);
	}

	/**
	 * 构造函数（带附加参数）
	 *
	 * @param activity  持有Activity上下文
	 * @param PositionId 广告位ID
	 * @param listener  广告加载失败回调接口
	 * @param container 附加参数，当前未使用，可为null
	 */
	public BannerAdView(Activity activity, String PositionId, BannerAdListener listener, Map container) {
		super(activity);
		// The controller is built after super() and gets this view as its host. createLoader later
		// hands that view to createBannerView.
		controller = new BannerAdController(activity, this, PositionId, listener);
		initLayout(); // 初始化布局参数
	}

	public BannerAdView(Activity activity, String PositionId, BannerAdListener listener, Map container, String token) {
		super(activity);
		// An empty token is only logged. Construction still goes on, and the controller receives
		// the empty token.
		if (TextUtils.isEmpty(token)) {
			AdLog.logErrorMessage(BannerAdView.class.getSimpleName() + "构造函数中 token 参数不可为空");
		}
		controller = new BannerAdController(activity, this, PositionId, token, listener );
		initLayout(); // 初始化布局参数
	}


	/**
	 * Final because the constructors call it. An override would run before any subclass fields are
	 * set. Width fills the parent and height follows the ad content.
	 */
	public final void initLayout() {
		// 设置宽度为父容器宽度，高度自适应广告内容
		setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
		));
	}

	// ============================== 核心功能方法 ==============================
	/**
	 * 设置广告刷新间隔
	 *
	 * @param interval 刷新间隔
	 */
	public void setRefreshInterval(int interval) {
		controller.setRefreshInterval(interval);
	}

	/**
	 * 主动加载广告
	 */
	public void loadAd() {
		controller.loadAd();
	}

	// ============================== 生命周期处理 ==============================
	/**
	 * 窗口焦点变化监听，转交给控制器
	 *
	 * @param hasWindowFocus 是否获得焦点
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// super runs first, so normal focus handling is unchanged. The controller passes focus on
		// only once an ad object is bound.
		controller.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * 销毁广告，释放资源
	 */
	public void destroyAd() {
		// Before an ad is bound, this only logs and releases nothing.
		controller.destroy();
	}
}
