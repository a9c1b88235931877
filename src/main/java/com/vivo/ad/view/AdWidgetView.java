/*
 * Records where a finger lands in dispatchTouchEvent, which runs before the view's own touch
 * handling, so the click that follows on release reports that down point in view-local pixels,
 * together with the tapped view.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;

// A clickable image (a video's cover): a tap goes to its listener with where it was touched.
public class AdWidgetView extends ImageView {
    private WidgetClickListener listener;
    /**
     * Both stay 0 until the first down; a later click reuses the latest down point.
     */
    private int touchX;
    private int touchY;

    public AdWidgetView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        // Setting this listener makes the image clickable; with no widget listener set, a tap is
        // swallowed without a report.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AdRequestParams params = new AdRequestParams();
                    params.x = touchX;
                    params.y = touchY;
                    params.view = v;
                    listener.onClick(v, params);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnADWidgetClickListener(WidgetClickListener listener) {
        this.listener = listener;
    }
}
