package com.vivo.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.callback.WidgetClickListener;

// An ad's text button: remembers where it was touched and hands its click to the listener.
public class TextClickView extends TextView implements View.OnClickListener {
    protected int rawTouchX;
    protected int rawTouchY;
    protected int touchX;
    protected int touchY;
    protected WidgetClickListener clickListener;

    public TextClickView(Context context) {
        this(context, null, 0);
    }

    public TextClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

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

    public void setOnAWClickListener(WidgetClickListener clickListener) {
        setOnADWidgetClickListener(clickListener);
    }

    @Override
    public void onClick(View v) {
    }
}
