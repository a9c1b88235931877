/*
 * A clickable panel that turns each click into request parameters built from the panel's inherited
 * click coordinates and forwards them, with the view, to its widget click listener.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickablePanelView;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecryptor;

public class AdTextWidget extends ClickablePanelView implements S8View {

    private String markerText = StringDecryptor.decode(new byte[]{}, 145);

    private String labelText = StringDecryptor.decode(new byte[]{}, 232);

    private String extraText = StringDecryptor.decode(new byte[]{}, 181);

    public AdTextWidget(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // The parameters carry the clicked view through withView; unlike the NativeManager-based
        // widgets, no area or jump data is attached.
        AdRequestParams requestParams = AdRequestParams.create(this.rawClickX, this.rawClickY, this.clickX, this.clickY, false, ReportEventType.AdSourceType.CLICK)
                .withView(v);
        if (null != this.widgetClickListener) {
            this.widgetClickListener.onClick(v, requestParams);
        }
    }
}
