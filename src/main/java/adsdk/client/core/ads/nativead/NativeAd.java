package adsdk.client.core.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import adsdk.client.core.ads.model.AdErrorInfo;
import adsdk.client.core.ads.nativead.layout.NativeAdLayout;
import ooo0o.OoO0o.OOooO0O0.ooo0o.adapi.Validatable;

/**
 * 原生广告接口
 * <p>
 * 定义原生广告的核心行为
 * </p>
 */
public interface NativeAd extends Validatable {
    /**
     * 设置是否静音
     *
     * @param mute 是否静音
     */
    void setMuted(boolean mute);

    /**
     * 获取广告类型
     *
     * @return 广告类型
     */
    int getAdType();

    /**
     * 获取广告标题
     *
     * @return 广告标题
     */
    String getTitle();

    /**
     * 获取广告描述
     *
     * @return 广告描述
     */
    String getDesc();

    /**
     * 获取广告图标 URL
     *
     * @return 广告图标 URL
     */
    String getIconUrl();

    /**
     * 获取广告图片 URL
     *
     * @return 广告图片 URL
     */
    String getImgUrl();

    /**
     * 获取广告宽度
     *
     * @return 广告宽度
     */
    int getAdWidth();

    /**
     * 获取广告高度
     *
     * @return 广告高度
     */
    int getAdHeight();

    /**
     * 获取广告图片 URL 的集合
     *
     * @return 广告图片 URL 的集合
     */
    List<String> getImageUrls();

    /**
     * 是否是视频广告
     *
     * @return 是否是视频广告
     */
    boolean isVideoAd();

    /**
     * 注册广告视图
     *
     * @param container 上下文
     * @param parent    广告布局
     * @param p         布局参数
     * @param v         广告视图列表
     */
    void registerView(Context container, NativeAdLayout parent, FrameLayout.LayoutParams p, List<View> v);

	// 播放
    void playVideo();

    /**
     * 开始加载广告
     *
     * @param s        解码器
     * @param error    错误信息
     * @param listener 广告事件监听器
     */
    void load(ByteStringDecoder s, AdErrorInfo error, NativeAdEventListener listener);

	// 设置监听器
    void setAdListener(NativeAdListener param);


    /**
     * 上报广告被点击
     */
    void reportClick();

    /**
     * 上报广告曝光
     */
    void markExposed();

    /**
     * 销毁广告视图，释放资源
     */
    void destroy();

    /**
     * 恢复广告视图
     */
	@Deprecated
    void resume();
}
