/*
 * An InterstitialBaseView that tracks its own touches and clicks rather than inheriting them. It
 * registers itself as its own click listener and records where the finger lifted in onTouchEvent.
 * onClick then builds an AdRequestParams from those coordinates with a false flag, the CLICK
 * source type, and NativeManager's area and jump for the view. The result goes to the
 * WidgetClickListener set through setOnADWidgetClickListener.
 */
package com.vivo.mobilead.unified.base.view.click;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType.AdSourceType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S1View;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.unified.interstitial.widget.InterstitialBaseView;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdTouchClickView extends InterstitialBaseView implements View.OnClickListener, S1View {
    /**
     * Coordinates of the last ACTION_UP, truncated to int and 0 before the first release. A lift
     * at raw (540, 1200) on a view whose top-left is on screen at (40, 200) gives touch (500,
     * 1000).
     */
    private int touchX;
    private int touchY;
    private int rawTouchX;
    private int rawTouchY;
    private WidgetClickListener clickListener;
    private String label = StringDecoder.decode(new byte[]{-24}, 217);
    private String hint = StringDecryptor.decrypt2(new byte[]{}, 85);
    private String tag = StringDecryptor.decrypt2(new byte[]{}, 69);
    public AdTouchClickView(Context context) {
        super(context);
        touchX = 0;
        touchY = 0;
        this.rawTouchX = 0;
        this.rawTouchY = 0;
        // Registering a click listener also makes the view clickable; without it, onClick would
        // never fire.
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AdRequestParams params = new AdRequestParams();
        try {
            params = AdRequestParams.create(rawTouchX,rawTouchY,touchX,touchY,false,AdSourceType.CLICK)
                    .setArea(NativeManager.getInstance().getArea(v))
                    .setJump(NativeManager.getInstance().handlerJump(v));
        } catch (Exception e) {
        }
        if (clickListener != null) {
            clickListener.onWidgetClick(v, params);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // remember where the finger was lifted, for the click report
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.rawTouchX = (int) event.getRawX();
            this.rawTouchY = (int) event.getRawY();
            this.touchX = (int) event.getX();
            this.touchY = (int) event.getY();
        }
        // The standard View handling in onTouchEvent turns ACTION_UP into a click, and that
        // happens after the coordinates above are stored, so onClick reads the current tap.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnADWidgetClickListener(WidgetClickListener clickListener) {
        // Replaces any earlier listener. Passing null silences clicks, since onClick checks for
        // null.
        this.clickListener = clickListener;
    }
}
