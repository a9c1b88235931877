package com.vivo.ad.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;

// The feed dialog's image that follows a finger: the distance (dp) of the last swipe over it is kept for the
// report, and a release clicks the ad, as a swipe once the finger moved at least the threshold.
public class DistanceImageView extends ImageView {
    private float distanceThreshold;
    private double distance;
    private float downX;
    private float downY;
    private WidgetClickListener listener;

    public DistanceImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setDistanceThreshold(float distanceThreshold) {
        this.distanceThreshold = distanceThreshold;
    }

    public double getDistance() {
        return distance;
    }

    public void setOnADWidgetClickListener(WidgetClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Claiming the press is what makes the moves and the release reach this view.
                return true;
            case MotionEvent.ACTION_UP:
                // Straight-line distance from press to release, in dp. Example: 90 px right and
                // 120 px down is 150 px, which at density 3 is 50 dp.
                float density = getResources().getDisplayMetrics().density;
                distance = Math.hypot(event.getX() - downX, event.getY() - downY) / density;
                if (listener != null) {
                    // With the threshold left at 0, every release counts as a swipe.
                    boolean swiped = distance >= distanceThreshold;
                    // Passes screen coordinates first, then coordinates relative to this view.
                    listener.onClick(this, AdRequestParams.create((int) event.getRawX(), (int) event.getRawY(),
                            (int) event.getX(), (int) event.getY(), false,
                            swiped ? ReportEventType.AdSourceType.SWIPE : ReportEventType.AdSourceType.CLICK));
                }
                return true;
            // Moves and cancels go to ImageView; a cancelled gesture reports nothing.
            default:
                return super.onTouchEvent(event);
        }
    }
}
