/*
 * An overlay built on TextClickView that reports each click to the inherited listener. The params
 * carry the inherited touch coordinates, a true flag, the CLICK source type, and the jump and area
 * that NativeManager returns for the clicked view. The one- and two-argument constructors default
 * the attributes to null and the style attribute to 0.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType.AdSourceType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdOverlayClickView extends com.vivo.ad.view.TextClickView implements S9View {
    private String hint = StringDecoder.decode(new byte[]{-52}, 254);
    private String tag = StringDecoder.decode(new byte[]{-7}, 205);
    private String key = StringDecryptor.decrypt2(new byte[]{}, 32);

    public AdOverlayClickView(Context context) {
        this(context,null);
    }

    public AdOverlayClickView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public AdOverlayClickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Built up front, so an exception from create or from NativeManager still leaves a
        // non-null, empty params for the listener.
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
