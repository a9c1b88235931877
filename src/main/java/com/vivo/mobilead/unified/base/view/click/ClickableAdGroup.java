/*
 * A typed clickable ad view that, on click, builds request parameters from its inherited raw and
 * local click coordinates, attaches jump and area data from NativeManager, and hands the result
 * and the view to the inherited widget click listener.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.View;

import com.vivo.ad.view.TypedClickableView;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S3View;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ClickableAdGroup extends TypedClickableView implements S3View {

    private String markerText = StringDecoder.decode(new byte[]{-97}, 172);

    private String labelText = StringDecoder.decode(new byte[]{-118}, 190);

    private String extraText = StringDecryptor.decode(new byte[]{}, 251);

    public ClickableAdGroup(Context context, int viewType) {
        super(context, viewType);
    }

    @Override
    public void onClick(View view) {
        // An empty default so the listener gets a usable object even when building the full one
        // fails.
        AdRequestParams requestParams = new AdRequestParams();
        try {
            requestParams = AdRequestParams.create(this.rawClickX, this.rawClickY, this.clickX, this.clickY, false, ReportEventType.AdSourceType.CLICK)
                    .withJump(NativeManager.getInstance().handlerJump(view))
                    .withArea(NativeManager.getInstance().getArea(view));
        } catch (Throwable e) {
        }
        if (null != this.widgetClickListener) {
            this.widgetClickListener.onClick(view, requestParams);
        }
    }
}
