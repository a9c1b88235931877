/*
 * A clickable view that converts each click into request parameters using the coordinates kept by
 * ClickableView and forwards them, with the clicked view, to the inherited widget click listener.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickableView;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.nnative.viewcallback.S3View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ClickableAdView extends ClickableView implements S3View {

    private String markerText = StringDecryptor.decode(new byte[]{}, 111);

    private String labelText = StringDecoder.decode(new byte[]{113}, 69);

    private String extraText = StringDecryptor.decode(new byte[]{}, 27);

    public ClickableAdView(Context context) {
        super(context);
    }


    @Override
    public void onClick(View v) {
        // withView ties the parameters to the view that was clicked; with no listener set, this
        // method has no further effect.
        AdRequestParams requestParams = AdRequestParams.create(this.rawClickX, this.rawClickY, this.clickX, this.clickY, false, ReportEventType.AdSourceType.CLICK)
                .withView(v);
        if (null != widgetClickListener) {
            widgetClickListener.onClick(v, requestParams);
        }
    }
}
