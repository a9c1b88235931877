/*
 * Turns a click on a native ad view into a listener callback carrying click details. When a
 * listener is set, it restores the ad view, then builds parameters from the recorded touch
 * coordinates and from the area and jump values NativeManager derives from the clicked view.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S4View;
import com.vivo.mobilead.unified.base.view.BaseAdView;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

public class ClickableAdView2 extends BaseAdView implements S4View {
    private String clickTag = ByteStringDecoder.decode(new byte[]{-103}, 168);
    private String hintText = StringDecryptor.decrypt2(new byte[]{}, 142);
    private String actionText = StringDecryptor.decrypt2(new byte[]{}, 211);

    public ClickableAdView2(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // Without a listener the click is dropped and no parameters are built.
        if (clickListener != null) {
            restoreView(adView);
            // Falls back to empty params if building them fails
            AdRequestParams adParams = new AdRequestParams();
            // Any throw from the builder or NativeManager leaves the default params in place.
            try {
                adParams = AdRequestParams.create(
                        clickRawX,
                        clickRawY,
                        clickX,
                        clickY,
                        true, ReportEventType.AdSourceType.NATIVE)
                        .setWidth(-1.0).setHeight(-1.0).setClickType(1)
                        .setArea(NativeManager.getInstance().getArea(view))
                        .setJump(NativeManager.getInstance().handlerJump(view));

            } catch (Throwable ignored) {

            }

            // The listener is called whenever it is set, even if building the parameters failed.
            clickListener.onAdClick(view, adParams);
        }
    }
}
