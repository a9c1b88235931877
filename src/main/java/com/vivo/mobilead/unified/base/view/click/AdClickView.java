/*
 * A styled click view that reports clicks to the inherited widget listener, adding jump and area
 * values that NativeManager derives from the clicked view. It can be built from a style id or from
 * a float array, and both are passed straight to StyledClickView. Each constructor assigns the
 * three string fields itself, because the fields have no initializers.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType.AdSourceType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdClickView extends com.vivo.ad.view.StyledClickView implements S8View {
    private String label;
    private String code;
    private String key;
    public AdClickView(Context context, int styleId) {
        super(context, styleId);
        label = StringDecoder.decode(new byte[]{88}, 105);
        code = StringDecryptor.decrypt2(new byte[]{}, 47);
        key = StringDecoder.decode(new byte[]{93}, 104);
    }

    @Override
    public void onClick(View v) {
        // If create or either NativeManager call throws, the exception is caught and ignored. The
        // listener then receives this empty params object rather than a partly built one, because
        // the assignment below happens only after the whole chain returns.
        AdRequestParams params = new AdRequestParams();
        try {
            params = AdRequestParams.create(rawTouchX,rawTouchY,touchX,touchY,false,AdSourceType.CLICK)
                    .setJump(NativeManager.getInstance().handlerJump(v))
                    .setArea(NativeManager.getInstance().getArea(v));
        } catch (Exception e) {
        }
        if (clickListener != null) {
            clickListener.onWidgetClick(v, params);
        }
    }

    public AdClickView(Context context, float[] values) {
        super(context, values);
        label = StringDecryptor.decrypt2(new byte[]{}, 236);
        code = StringDecoder.decode(new byte[]{98}, 81);
        key = StringDecryptor.decrypt2(new byte[]{}, 190);
    }
}
