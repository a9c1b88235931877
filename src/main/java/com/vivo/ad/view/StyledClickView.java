package com.vivo.ad.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.unified.base.callback.WidgetClickListener;

// A rounded picture of an ad (one radius or one per corner): remembers where it was touched and hands its click to the listener.
public class StyledClickView extends GifImageView2 implements View.OnClickListener {
    protected int rawTouchX;
    protected int rawTouchY;
    protected int touchX;
    protected int touchY;
    protected WidgetClickListener clickListener;

    public StyledClickView(Context context, int radius) {
        super(context, radius);
        setOnClickListener(this);
    }

    /**
     * Four radii, clockwise from the top left; shorter arrays leave the remaining corners square.
     */
    public StyledClickView(Context context, float[] radii) {
        super(context, radii);
        setOnClickListener(this);
    }

    /**
     * Stored ahead of super, whose release handling triggers onClick, so the click reads this
     * release. Raw is on screen, the rest relative to this view; all are 0 before any release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // where the finger was lifted, for the click report
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawTouchX = (int) event.getRawX();
            rawTouchY = (int) event.getRawY();
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        return super.onTouchEvent(event);
    }

    public void setOnADWidgetClickListener(WidgetClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Does nothing here: clicks go to clickListener only where a subclass overrides this.
     */
    @Override
    public void onClick(View v) {
    }
}
