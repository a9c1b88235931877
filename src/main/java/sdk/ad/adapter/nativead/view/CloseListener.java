/*
 * Single-method callback passed to NativeAdCallback.setOnCloseListener to signal closing.
 */
package sdk.ad.adapter.nativead.view;

/**
 * 广告关闭回调
 *
 */
public interface CloseListener {
    void onClose();
}
