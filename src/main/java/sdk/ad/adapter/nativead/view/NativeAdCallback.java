package sdk.ad.adapter.nativead.view;

import ad.adapter.base.AdHost;

/**
 * 原生广告的监听回调
 *
 */
public interface NativeAdCallback {
    /**
     * 广告被点击
     */
    void onClick();
    /**
     * 广告曝光回调
     */
    void onExpose();

    /**
     * 设置广告关闭监听
     * @param listener 关闭监听
     */
    void setOnCloseListener(CloseListener listener);
    /**
     * 广告加载结束时的事件回调
     *
     * @param host 广告展示的容器
     */
    void onAdLoaded(AdHost host);
}
