/*
 * Reports a click on this banner view to the inherited widget click listener. It passes the
 * inherited raw and view-relative touch coordinates, a flag of true, the CLICK source type and the
 * clicked view in an AdRequestParams.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.SimpleClickView;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType.AdSourceType;
import com.vivo.mobilead.nnative.viewcallback.S6View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdBannerClickView extends SimpleClickView implements S6View {
    private String label = StringDecoder.decode(new byte[]{-86}, 155);
    private String tag = StringDecoder.decode(new byte[]{-120}, 188);
    private String key = StringDecryptor.decrypt2(new byte[]{}, 117);
    public AdBannerClickView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Params are built only inside this check, so a view with no listener does no work on
        // click.
        if(clickListener != null){
            AdRequestParams params = AdRequestParams.create(rawTouchX, rawTouchY, touchX, touchY, true, AdSourceType.CLICK)
                    .setView(v);
            clickListener.onWidgetClick(v,params);
        }
    }
}
