/*
 * A BaseAdView that acts only when a listener is set. It runs the inherited prepareClick on
 * clickData and then reports the click with touch coordinates, a true flag, the CLICK source type,
 * primary and secondary values of -1.0, and NativeManager's jump and area for the clicked view.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType.AdSourceType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;
import com.vivo.mobilead.unified.base.view.BaseAdView;

import app.crypto.StringDecoder;

public class AdWidgetClickView extends BaseAdView implements S9View {
    private String hint = StringDecoder.decode(new byte[]{14}, 60);
    private String tag = StringDecoder.decode(new byte[]{-79}, 133);
    private String key = StringDecoder.decode(new byte[]{-27}, 208);
    public AdWidgetClickView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if(clickListener != null){
            prepareClick(clickData);
            // If building throws any Throwable, the listener still receives this empty params,
            // since the chain is assigned only when every call succeeds.
            AdRequestParams params = new AdRequestParams();
            try {
                params = AdRequestParams.create(rawTouchX,rawTouchY,touchX,touchY,true,AdSourceType.CLICK)
                        .setPrimaryValue(-1.0)
                        .setSecondaryValue(-1.0)
                        .setJump(NativeManager.getInstance().handlerJump(v))
                        .setArea(NativeManager.getInstance().getArea(v));
            } catch (Throwable e) {
            }
            clickListener.onWidgetClick(v, params);
        }
    }
}
