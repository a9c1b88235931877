/*
 * Wraps a Pangle express ad as a vivo native express view. The constructor places the ad's
 * rendered view as the first child, full width and wrapping its height. destroy releases both this
 * view and the ad.
 */
package com.vivo.mobilead.unified.base.view.expressad;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.vivo.mobilead.unified.IBidding;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

// The express view of a Pangle express ad: the view the Pangle SDK rendered; destroy frees the ad.
public class ToutiaoNativeExpressView extends VivoNativeExpressView {
    private final TTNativeExpressAd expressAd;

    public ToutiaoNativeExpressView(Context context, TTNativeExpressAd expressAd, String positionId, String adId,
                                    String sourceTag, IBidding iBidding) {
        super(context, null, iBidding);
        this.expressAd = expressAd;
        // With no ad, or no rendered view, nothing is added and the view stays empty.
        View adView = expressAd == null ? null : expressAd.getExpressAdView();
        if (adView != null) {
            addView(adView, 0, new LayoutParams(-1, -2));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (expressAd != null) {
            expressAd.destroy();
        }
    }
}
