/*
 * A BaseAdView button that reports clicks only when a listener is set. It first runs the inherited
 * prepareClick on the inherited clickData. It then builds AdRequestParams with touch coordinates,
 * a true flag, the CLICK source type, action type 1, a primary value of -1.0, and NativeManager's
 * area and jump for the view. The constructors chain from one to three arguments, defaulting to
 * null attributes and style 0.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType.AdSourceType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S2View;
import com.vivo.mobilead.unified.base.view.BaseAdView;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdJumpButtonView extends BaseAdView implements S2View {
    private String label = StringDecoder.decode(new byte[]{-49}, 254);
    private String tag = StringDecoder.decode(new byte[]{96}, 84);
    private String key = StringDecryptor.decrypt2(new byte[]{}, 134);
    public AdJumpButtonView(Context context) {
        this(context,null);
    }

    public AdJumpButtonView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public AdJumpButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        if(clickListener != null){
            prepareClick(clickData);
            // If anything in the chain below throws a Throwable, this empty object is what the
            // listener receives, after prepareClick has already run.
            AdRequestParams params = new AdRequestParams();
            try {
                params = AdRequestParams.create(rawTouchX,rawTouchY,touchX,touchY,true,AdSourceType.CLICK)
                        .setActionType(1)
                        .setPrimaryValue(-1.0)
                        .setPrimaryValue(-1.0)
                        .setArea(NativeManager.getInstance().getArea(v))
                        .setJump(NativeManager.getInstance().handlerJump(v));
            } catch (Throwable e) {
            }
            clickListener.onWidgetClick(v, params);
        }
    }
}
