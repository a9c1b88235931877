/*
 * A TextClickView that reports each click to the inherited listener when one is set. The params
 * carry the inherited touch coordinates, a true flag, the CLICK source type, and the jump and area
 * that NativeManager derives from the clicked view.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType.AdSourceType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S2View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdTextClickView extends com.vivo.ad.view.TextClickView implements S2View {
    private String label = StringDecoder.decode(new byte[]{-85}, 154);
    private String tag = StringDecoder.decode(new byte[]{-52}, 248);
    private String key = StringDecryptor.decrypt2(new byte[]{}, 141);
    public AdTextClickView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Only Exception is caught, so an Error thrown while building still propagates, while an
        // Exception leaves this empty params for the listener.
        AdRequestParams params = new AdRequestParams();
        try {
            params = AdRequestParams.create(rawTouchX,rawTouchY, touchX, touchY,true,AdSourceType.CLICK)
                    .setJump(NativeManager.getInstance().handlerJump(v))
                    .setArea(NativeManager.getInstance().getArea(v));
        } catch (Exception e) {
        }
        if (clickListener != null) {
            clickListener.onWidgetClick(v, params);
        }
    }
}
