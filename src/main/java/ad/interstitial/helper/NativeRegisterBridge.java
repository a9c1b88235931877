/*
 * Receives the host's request to bind a loaded native ad and passes it to
 * NativeAdManager.registerView. It adds the AdInfo and bean saved by the load listener, so the
 * host only supplies the view, click views and layout params.
 */
package ad.interstitial.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import sdk.ads.core.nativead.AdController;
import sdk.ads.core.nativead.NativeAdContent;
import sdk.ads.core.nativead.ViewBinder;

public class NativeRegisterBridge implements AdController.AdBinderListener {
    public final NativeAdContent content;
    public final NativeAdLoadListener loadListener;

    public NativeRegisterBridge(NativeAdLoadListener listener, NativeAdContent content) {
        this.loadListener = listener;
        this.content = content;
    }

    @Override
    public void registerAd(ViewBinder viewBinder, List<View> clickViews, FrameLayout.LayoutParams targetLp) {
        // The binder's view must be a ViewGroup, or the cast throws. registerView may move it
        // inside a new parent.
        this.loadListener.manager.registerView((ViewGroup) viewBinder.getView(), clickViews, this.loadListener.adInfo, targetLp, this.content);
    }
}
