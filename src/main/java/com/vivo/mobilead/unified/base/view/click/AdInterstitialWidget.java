/*
 * An interstitial click view that answers each click by building request parameters from its
 * inherited raw and local click coordinates and handing them, with the clicked view, to the widget
 * click listener.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.nnative.viewcallback.S7View;
import com.vivo.mobilead.unified.interstitial.view.InterstitialClickView;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdInterstitialWidget extends InterstitialClickView implements S7View {

    private String markerText = StringDecoder.decode(new byte[]{59}, 10);

    private String labelText = StringDecryptor.decode(new byte[]{}, 12);

    private String extraText = StringDecryptor.decode(new byte[]{}, 25);

    public AdInterstitialWidget(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Raw coordinates go first and view-local ones second, the order create expects; the flag
        // is always false and the source type always CLICK.
        AdRequestParams requestParams = AdRequestParams.create(this.rawClickX, this.rawClickY, this.clickX, this.clickY, false, ReportEventType.AdSourceType.CLICK)
                .withView(v);
        if (null != widgetClickListener) {
            widgetClickListener.onClick(v, requestParams);
        }
    }
}
