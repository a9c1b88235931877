package com.vivo.ad.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.unified.base.view.swipe.SwipeListener;
import com.vivo.mobilead.unified.base.view.swipe.SwipeTracker;

// The gesture guide of an interactive ad: a view over the ad that remembers where it was touched; the swipe
// tracker the screen sets measures the swipe. Hidden, the guide takes no more swipes.
public class AdTouchHost {
    private final AdData adData;
    private final View view;
    private SwipeTracker swipeTracker;
    private float touchX;
    private float touchY;
    private boolean hidden;

    public AdTouchHost(Context context, AdData adData, WidgetClickListener clickListener, SwipeListener swipeListener) {
        this.adData = adData;
        view = new View(context);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the down point is kept, in screen coordinates.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                }
                // Returning false lets the touch go on to the ad. Only ACTION_DOWN is read, so
                // missing the rest of the gesture does not matter.
                return false;
            }
        });
    }

    public View getView() {
        return view;
    }

    public double getTouchX() {
        return touchX;
    }

    public double getTouchY() {
        return touchY;
    }

    // How far the last swipe went.
    public double getTouchDistance() {
        // 0 when no tracker is set or there is no ad data.
        return swipeTracker == null || adData == null ? 0 : swipeTracker.getDistance(adData.getAdDetail());
    }

    /**
     * True once hide has run. Nothing here turns it back.
     */
    public boolean isSwipeDisabled() {
        return hidden;
    }

    public void setSwipeTracker(SwipeTracker swipeTracker) {
        this.swipeTracker = swipeTracker;
    }

    public void hide() {
        hidden = true;
        // GONE also takes the view out of layout, not just out of sight.
        view.setVisibility(View.GONE);
    }
}
