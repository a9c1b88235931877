/*
 * Turns a click on this action view into an AdRequestParams and hands it to the widget click
 * listener inherited from ActionView. The inherited raw and view-relative touch coordinates are
 * copied into the params, along with the clicked view, a click flag of true and the CLICK source
 * type.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType.AdSourceType;
import com.vivo.mobilead.nnative.viewcallback.S9View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdActionView extends com.vivo.ad.view.ActionView implements S9View {
    private String hint = StringDecoder.decode(new byte[]{-8}, 202);
    private String tag = StringDecoder.decode(new byte[]{38}, 18);
    private String key = StringDecryptor.decrypt2(new byte[]{}, 237);
    public AdActionView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        AdRequestParams requestParams = new AdRequestParams()
                .setRawX(rawTouchX)
                .setRawY(rawTouchY)
                .setX(touchX)
                .setY(touchY)
                .setClickFlag(true)
                .setSourceType(AdSourceType.CLICK)
                .setView(v);
        // The params object is built before this check, so it is created and then dropped when no
        // listener is set.
        if (clickListener != null) {
            clickListener.onWidgetClick(v, requestParams);
        }
    }
}
