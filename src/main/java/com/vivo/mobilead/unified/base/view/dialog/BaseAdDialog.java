/*
 * Base for the ad screen's dialogs: back and outside taps cannot cancel them, and each keeps the
 * screen point of its latest touch. Subclasses bind views to zone numbers with bindZone. A tap on
 * a bound view dismisses the dialog and then hands the zone, that touch point and a click source
 * type to the single listener. T is the ad data type a subclass reads when it shows.
 */
package com.vivo.mobilead.unified.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.unified.base.view.dialog.callback.OnDialogClickListener;
import com.vivo.mobilead.unified.base.view.dialog.model.ClickInfo;

// A dialog over an ad screen whose zones report to one listener: 501 exit, 502 resume, 503 the ad's
// button, 504 end-card close, 505 end-card click.
public abstract class BaseAdDialog<T> extends Dialog {
    public static final int ZONE_EXIT = 501;
    public static final int ZONE_RESUME = 502;
    public static final int ZONE_ACTION = 503;
    public static final int ZONE_END_CLOSE = 504;
    public static final int ZONE_END_CLICK = 505;

    /**
     * This is null until setAdData is called; subclasses must allow for that.
     */
    protected T adData;
    private OnDialogClickListener clickListener;
    private int touchX;
    private int touchY;

    public BaseAdDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public void setAdData(T adData) {
        this.adData = adData;
    }

    public void setClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * This and setShowListener only forward to Dialog's own setters.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void setShowListener(DialogInterface.OnShowListener listener) {
        setOnShowListener(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event updates the point before the views get it, so a click handler reads where
        // the finger was lifted.
        touchX = (int) event.getRawX();
        touchY = (int) event.getRawY();
        return super.dispatchTouchEvent(event);
    }

    // A zone's view: a click dismisses the dialog and reports the zone.
    protected void bindZone(View view, final int zone) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes even when no listener is set.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(zone, new ClickInfo(touchX, touchY), ReportEventType.AdSourceType.CLICK);
                }
            }
        });
    }
}
