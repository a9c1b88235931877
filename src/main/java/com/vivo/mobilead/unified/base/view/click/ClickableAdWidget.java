/*
 * A clickable view that turns each click into request parameters from its inherited coordinates,
 * enriches them with jump and area data from NativeManager, and passes them with the view to the
 * inherited widget click listener.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.ClickableView;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ClickableAdWidget extends ClickableView implements S8View {

    private String markerText = StringDecryptor.decode(new byte[]{}, 48);

    private String labelText = StringDecoder.decode(new byte[]{27}, 40);

    private String extraText = StringDecoder.decode(new byte[]{84}, 97);

    public ClickableAdWidget(Context context) {
        super(context);
    }


    @Override
    public void onClick(View v) {
        // Stays the empty default if create, handlerJump or getArea throws, because the exception
        // is swallowed before the assignment completes.
        AdRequestParams requestParams = new AdRequestParams();
        try {
            requestParams =  AdRequestParams.create(this.rawClickX, this.rawClickY, this.clickX, this.clickY, false, ReportEventType.AdSourceType.CLICK)
                    .withJump(NativeManager.getInstance().handlerJump(v))
                    .withArea(NativeManager.getInstance().getArea(v));
        } catch(Exception e) {}
        // The listener is called whether or not enrichment succeeded, so it must accept parameters
        // without coordinates, jump or area data.
        if (null != widgetClickListener) {
            widgetClickListener.onClick(v, requestParams);
        }
    }
}
