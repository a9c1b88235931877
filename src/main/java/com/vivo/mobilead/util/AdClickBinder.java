/*
 * Records where a finger lifts on an ad view and, on the click that follows, builds click report
 * params from those coordinates plus the NativeManager's area and jump for the view, then hands
 * them to the listener. One binder serves as both the touch and the click listener of its view.
 * The touch handler only stores coordinates, so the view's own click still fires.
 */
package com.vivo.mobilead.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;

// Makes a view of an ad clickable: a tap on it goes to the listener with where it was touched; binding a
// view again first frees the view of the earlier binding.
public class AdClickBinder implements View.OnTouchListener, View.OnClickListener {
    private final View view;
    private final WidgetClickListener listener;
    /**
     * Screen (raw) and view-local coordinates of the last ACTION_UP; they are all zero if the
     * click came without a touch, for example from performClick.
     */
    private int rawX;
    private int rawY;
    private int x;
    private int y;

    private AdClickBinder(View view, WidgetClickListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static AdClickBinder bind(Context context, View view, AdData adData, AdClickBinder previous,
                                     WidgetClickListener listener) {
        if (previous != null) {
            // Clears the earlier view's listeners first; when that is the same view, the new
            // binder is set right after, so the view ends up bound once.
            previous.view.setOnTouchListener(null);
            previous.view.setOnClickListener(null);
        }
        AdClickBinder binder = new AdClickBinder(view, listener);
        view.setOnTouchListener(binder);
        view.setOnClickListener(binder);
        return binder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rawX = (int) event.getRawX();
            rawY = (int) event.getRawY();
            x = (int) event.getX();
            y = (int) event.getY();
        }
        // Returning false leaves the event to the view, whose own handling raises the click that
        // reads these values.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            AdRequestParams params = AdRequestParams.create(rawX, rawY, x, y, false, ReportEventType.AdSourceType.CLICK)
                    .setView(v)
                    .setArea(NativeManager.getInstance().getArea(v))
                    .setJump(NativeManager.getInstance().handlerJump(v));
            listener.onWidgetClick(v, params);
        }
    }
}
