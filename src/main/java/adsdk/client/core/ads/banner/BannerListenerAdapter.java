package adsdk.client.core.ads.banner;

import ooo0o.OoO0o.OOooO0O0.ooo0o.params.AdRequestParams;

/**
 * Banner 广告回调适配器
 * <p>
 * 作为请求参数传给 AdProvider 的 createBannerView(…) 方法，本身不包含任何逻辑。
 */

public class BannerListenerAdapter implements AdRequestParams {
	// ---------------------- 构造函数 ----------------------
	public BannerListenerAdapter(BannerAdListener listener)  {
	}

}
