/*
 * Gives an ImageClickView with a background style the same click path as the icon view. Touch
 * coordinates, a false flag and the CLICK source type go into AdRequestParams along with
 * NativeManager's jump and area for the clicked view, and the result goes to the inherited
 * listener.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType.AdSourceType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecryptor;

public class AdImageClickView extends com.vivo.ad.view.ImageClickView implements S1View {
    private String label = StringDecryptor.decrypt2(new byte[]{}, 210);
    private String hint = StringDecryptor.decrypt2(new byte[]{}, 36);
    private String tag = StringDecryptor.decrypt2(new byte[]{}, 89);
    public AdImageClickView(Context context, int backgroundStyle) {
        super(context, backgroundStyle);
    }

    @Override
    public void onClick(View v) {
        AdRequestParams params = new AdRequestParams();
        // Catches Throwable rather than Exception, so Errors raised while building the params, not
        // only exceptions, also leave the empty params in place.
        try {
            params = AdRequestParams.create(rawTouchX,rawTouchY,touchX,touchY,false,AdSourceType.CLICK)
                    .setJump(NativeManager.getInstance().handlerJump(v))
                    .setArea(NativeManager.getInstance().getArea(v));
        } catch (Throwable e) {
        }
        //获取点击流程和交互动作后通过Listener传给调用者
        if (clickListener != null) {
            clickListener.onWidgetClick(v, params);
        }
    }
}
