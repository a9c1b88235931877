/*
 * A typed clickable ad view that builds request parameters from its inherited click coordinates,
 * adds jump and area data from NativeManager, and passes them with the clicked view to the
 * inherited widget click listener.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.TypedClickableView;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;

import app.crypto.StringDecoder;

public class AdViewWidget extends TypedClickableView implements S8View {

    private String markerText = StringDecoder.decode(new byte[]{-108}, 165);

    private String labelText = StringDecoder.decode(new byte[]{90}, 105);

    private String extraText = StringDecoder.decode(new byte[]{43}, 30);

    public AdViewWidget(Context context, int type) {
        super(context, type);
    }

    @Override
    public void onClick(View view) {
        // Starts as an empty object so the listener always receives a non-null value.
        AdRequestParams requestParams = new AdRequestParams();
        try {
            // The result is assigned only after withJump and withArea both return, so an exception
            // anywhere in the chain leaves the empty object in place instead of a partly built
            // one.
            requestParams = AdRequestParams.create(this.rawClickX, this.rawClickY, this.clickX, this.clickY, false, ReportEventType.AdSourceType.CLICK)
                    .withJump(NativeManager.getInstance().handlerJump(view))
                    .withArea(NativeManager.getInstance().getArea(view));
        } catch (Exception e) {
        }
        if (null != this.widgetClickListener) {
            this.widgetClickListener.onClick(view, requestParams);
        }
    }
}
