/*
 * An ad view of a given view type that converts each click into request parameters, built from the
 * click coordinates held by TypedClickableView, and forwards them to the inherited widget click
 * listener.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.TypedClickableView;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.nnative.viewcallback.S7View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdHolderWidget extends TypedClickableView implements S7View {

    private String markerText = StringDecryptor.decode(new byte[]{}, 175);

    private String labelText = StringDecoder.decode(new byte[]{-115}, 185);

    private String extraText = StringDecryptor.decode(new byte[]{}, 209);

    public AdHolderWidget(Context context, int viewType) {
        super(context, viewType);
    }

    @Override
    public void onClick(View v) {
        // Built in one chain with no try block, so an exception from create or withView leaves
        // onClick before the listener is reached; with no listener set, nothing else happens here.
        AdRequestParams requestParams = AdRequestParams.create(this.rawClickX, this.rawClickY, this.clickX, this.clickY, false, ReportEventType.AdSourceType.CLICK)
                .withView(v);
        if (null != widgetClickListener) {
            widgetClickListener.onClick(v, requestParams);
        }
    }
}
