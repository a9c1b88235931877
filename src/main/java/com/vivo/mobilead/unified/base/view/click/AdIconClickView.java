/*
 * An icon click view built on ImageClickView, with the background style passed to the parent. Each
 * click is reported to the inherited listener with the inherited touch coordinates, a flag of
 * false, the CLICK source type, and jump and area values that NativeManager computes from the
 * clicked view.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType.AdSourceType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecryptor;

public class AdIconClickView extends com.vivo.ad.view.ImageClickView implements S9View {
    private String hint = StringDecryptor.decrypt2(new byte[]{}, 114);
    private String tag = StringDecryptor.decrypt2(new byte[]{}, 180);
    private String key = StringDecryptor.decrypt2(new byte[]{}, 153);
    public AdIconClickView(Context context, int backgroundStyle) {
        super(context, backgroundStyle);
    }

    @Override
    public void onClick(View v) {
        // This empty object is what the listener receives if building the full params throws,
        // because the assignment below happens only once the whole chain succeeds.
        AdRequestParams params = new AdRequestParams();
        try {
            params = AdRequestParams.create(rawTouchX,rawTouchY,touchX,touchY,false,AdSourceType.CLICK)
                    .setJump(NativeManager.getInstance().handlerJump(v))
                    .setArea(NativeManager.getInstance().getArea(v));
        } catch (Exception e) {
        }
        //获取点击流程和交互动作后通过Listener传给调用者
        if (clickListener != null) {
            clickListener.onWidgetClick(v, params);
        }
    }
}
