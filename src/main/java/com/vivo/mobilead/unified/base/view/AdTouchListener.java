/*
 * Turns a touch stream into at most one swipe report per gesture. DOWN clears the tracker and
 * records the start point, and MOVE and UP add screen-coordinate points. On UP the tracker checks
 * the travelled distance against the threshold from this ad's detail. onTouch returns true for
 * every event, so the view's own click and long-press handling never run.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.unified.base.view.swipe.SwipeActionCallback;
import com.vivo.mobilead.unified.base.view.swipe.SwipeTracker;

// Feeds the finger's points over an ad's swipe area to its tracker; when the finger is lifted past the
// threshold, the callback gets the swipe with where it started and ended.
public class AdTouchListener implements View.OnTouchListener {
    private final AdData adData;
    private final SwipeTracker tracker;
    private SwipeActionCallback actionCallback;
    private int downRawX;
    private int downRawY;

    /**
     * The context is not kept.
     */
    public AdTouchListener(Context context, AdData adData, SwipeTracker tracker) {
        this.adData = adData;
        this.tracker = tracker;
    }

    public void setActionCallback(SwipeActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Pair<Float, Float> point = new Pair<>(event.getRawX(), event.getRawY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting on DOWN keeps points from an earlier gesture out of this one's
                // distance.
                tracker.reset();
                // The start point is truncated to whole pixels for the report; e.g. 120.7 becomes
                // 120.
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                tracker.addPoint(point);
                break;
            case MotionEvent.ACTION_MOVE:
                tracker.addPoint(point);
                break;
            case MotionEvent.ACTION_UP:
                tracker.addPoint(point);
                // A null adData or a missing callback means no report even past the threshold.
                // CANCEL falls to default, so a cancelled gesture never reports.
                if (adData != null && tracker.isReached(tracker.getDistance(adData.getAdDetail()))
                        && actionCallback != null) {
                    actionCallback.onSwipe(v, AdRequestParams.create(downRawX, downRawY, (int) event.getRawX(),
                            (int) event.getRawY(), false, ReportEventType.AdSourceType.CLICK).setView(v));
                }
                break;
            default:
                break;
        }
        return true;
    }
}
