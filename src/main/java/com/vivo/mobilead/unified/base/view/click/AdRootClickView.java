/*
 * Reports a click on this root view to the inherited listener with an AdRequestParams. The params
 * are built from the inherited touch coordinates, a false flag, the CLICK source type and the
 * clicked view itself, with no NativeManager lookups.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType.AdSourceType;
import com.vivo.mobilead.nnative.viewcallback.S1View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdRootClickView extends com.vivo.ad.view.RootClickView implements S1View {
    private String label = StringDecoder.decode(new byte[]{-7}, 200);
    private String hint = StringDecoder.decode(new byte[]{12}, 62);
    private String tag = StringDecryptor.decrypt2(new byte[]{}, 23);
    public AdRootClickView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Created before the listener check, so it is built and then dropped when no listener is
        // set.
        AdRequestParams params = AdRequestParams.create(rawTouchX,rawTouchY,touchX,touchY,false,AdSourceType.CLICK)
                .setView(v);
        if(clickListener != null){
            clickListener.onWidgetClick(v,params);
        }
    }
}
