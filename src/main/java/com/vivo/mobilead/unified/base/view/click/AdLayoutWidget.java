/*
 * A clickable widget view whose click handler packages the inherited click coordinates into
 * request parameters and passes them with the view to the inherited widget click listener.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickableWidgetView;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.nnative.viewcallback.S7View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdLayoutWidget extends ClickableWidgetView implements S7View {

    private String markerText = StringDecoder.decode(new byte[]{-114}, 186);

    private String labelText = StringDecoder.decode(new byte[]{-30}, 215);

    private String extraText = StringDecryptor.decode(new byte[]{}, 255);

    public AdLayoutWidget(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Coordinates are read at click time from fields the superclass fills, so they describe
        // the most recent press the superclass recorded.
        AdRequestParams requestParams = AdRequestParams.create(this.rawClickX, this.rawClickY, this.clickX, this.clickY, false, ReportEventType.AdSourceType.CLICK)
                .withView(v);
        if (null != widgetClickListener) {
            widgetClickListener.onClick(v, requestParams);
        }
    }
}
