/*
 * A clickable ad widget of a given view type that turns each click into request parameters and
 * passes them, together with the clicked view, to the widget click listener inherited from its
 * superclass.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.TypedClickableWidgetView;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.nnative.viewcallback.S7View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdCardWidget extends TypedClickableWidgetView implements S7View {

    private String markerText = StringDecryptor.decode(new byte[]{}, 86);

    private String labelText = StringDecoder.decode(new byte[]{9}, 61);

    private String extraText = StringDecoder.decode(new byte[]{42}, 31);

    public AdCardWidget(Context context, int viewType) {
        super(context, viewType);
    }

    @Override
    public void onClick(View v) {
        // The four coordinates come from inherited fields, not from the view argument; the false
        // flag and the CLICK source type are the same for every click.
        AdRequestParams requestParams = AdRequestParams.create(this.rawClickX, this.rawClickY, this.clickX, this.clickY, false, ReportEventType.AdSourceType.CLICK)
                .withView(v);
        if (null != widgetClickListener) {
            widgetClickListener.onClick(v, requestParams);
        }
    }
}
