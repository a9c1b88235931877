/*
 * Clears the manager's stored view and bean for one ad id when that ad is destroyed, then releases
 * the tracked video through closeMsg.
 */
package ad.interstitial.helper;

import ad.adapter.base.AdInfo;

public class NativeCloseBridge implements AdInfo.AdDestroyListener {
    public final NativeAdLoadListener loadListener;

    public NativeCloseBridge(NativeAdLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public void onClose() {
        // Any error during cleanup is swallowed so that closing never throws to the caller.
        try {
            this.loadListener.manager.mNativeViews.remove(this.loadListener.adInfo.getId());
            this.loadListener.manager.mNativeBeans.remove(this.loadListener.adInfo.getId());
            this.loadListener.manager.closeMsg(this.loadListener.adInfo);
        } catch (Throwable th) {
            // ignored
        }
    }
}
