package com.vivo.mobilead.unified.interstitial.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.mobilead.unified.base.callback.WidgetClickListener;

// A block of an interstitial ad: remembers where it was touched and hands its click to the listener.
public class InterstitialClickView extends RelativeLayout implements View.OnClickListener {
    protected int rawClickX;
    protected int rawClickY;
    protected int clickX;
    protected int clickY;
    protected WidgetClickListener widgetClickListener;

    public InterstitialClickView(Context context) {
        super(context);
        // Setting a click listener makes the view clickable, so it receives the touch events
        // recorded below.
        setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // where the finger was lifted, for the click report
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Raw values are screen coordinates; the others are relative to this view.
            rawClickX = (int) event.getRawX();
            rawClickY = (int) event.getRawY();
            clickX = (int) event.getX();
            clickY = (int) event.getY();
        }
        // The event still goes to the parent's handling, which fires the click after these are
        // set.
        return super.onTouchEvent(event);
    }

    public void setOnADWidgetClickListener(WidgetClickListener widgetClickListener) {
        this.widgetClickListener = widgetClickListener;
    }

    @Override
    public void onClick(View v) {
    }
}
