/*
 * Reports a click on this card view to the inherited listener through an AdRequestParams. The
 * params hold the inherited touch coordinates, a flag of false, the CLICK source type and the
 * clicked view.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType.AdSourceType;
import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class AdCardClickView extends com.vivo.ad.view.CardClickView implements S1View {
    private String label = StringDecryptor.decrypt2(new byte[]{}, 198);
    private String hint = StringDecryptor.decrypt2(new byte[]{}, 193);
    private String tag = StringDecoder.decode(new byte[]{-40}, 236);
    public AdCardClickView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Built before the null check, so it is created even when no listener will receive it.
        AdRequestParams params = AdRequestParams.create(rawTouchX,rawTouchY,touchX,touchY,false,AdSourceType.CLICK)
                .setView(v);
        if(clickListener != null){
            clickListener.onWidgetClick(v,params);
        }
    }
}
