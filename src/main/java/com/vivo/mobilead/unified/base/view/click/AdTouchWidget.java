/*
 * A clickable interstitial view that tracks its own click position and listener: onTouchEvent
 * stores where each touch is released, and the click that follows builds request parameters from
 * those values, adds area and jump data from NativeManager, and passes them to the listener set
 * through setOnADWidgetClickListener.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.unified.interstitial.view.InterstitialClickView;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdTouchWidget extends InterstitialClickView implements View.OnClickListener, S8View {

    private String markerText = StringDecoder.decode(new byte[]{-119}, 184);

    private String labelText = StringDecryptor.decode(new byte[]{}, 126);

    private String extraText = StringDecryptor.decode(new byte[]{}, 168);

    private WidgetClickListener clickListener;
    private int downX = 0;
    private int downY = 0;

    private int rawDownX = 0;
    private int rawDownY = 0;

    public AdTouchWidget(Context context) {
        super(context);
        // Registering itself as its own click listener is what routes taps to onClick below.
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // If create or either NativeManager call throws, the exception is swallowed and the
        // listener still receives this empty params object.
        AdRequestParams requestParams = new AdRequestParams();
        try {
            requestParams = AdRequestParams.create(rawDownX, rawDownY, downX, downY, false, ReportEventType.AdSourceType.CLICK)
                    .withArea(NativeManager.getInstance().getArea(v))
                    .withJump(NativeManager.getInstance().handlerJump(v));
        } catch (Exception e) {
        }

        // Reads this class's private listener, not any listener inherited from the superclass.
        if (clickListener != null) {
            clickListener.onClick(v, requestParams);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The fields named down are filled on ACTION_UP, before super.onTouchEvent runs, because
        // standard View handling of the release triggers the click; onClick therefore reads this
        // gesture's release point.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawDownX = (int) event.getRawX();
            rawDownY = (int) event.getRawY();

            downX = (int) event.getX();
            downY = (int) event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnADWidgetClickListener(WidgetClickListener clickListener) {
        // Stored in this class's own field, which is the one onClick reads.
        this.clickListener = clickListener;
    }
}
