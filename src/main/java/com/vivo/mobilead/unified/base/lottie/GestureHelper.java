/*
 * Records raw screen points from a finger's down, through its moves, to its up, and measures the
 * farthest any point got from the down point. When that distance beats the threshold on up, the
 * listener's onSwipe gets the distance and a direction value chosen by the style. The setters
 * configure what onSwipe receives.
 */
package com.vivo.mobilead.unified.base.lottie;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdData;
import com.vivo.advv.vaf.virtualview.core.ViewBase;

import java.util.ArrayList;
import java.util.List;

// Follows a finger over an interactive component's area: when the swipe from where it went down is
// longer than the threshold, the component's listener gets the swipe.
public class GestureHelper implements View.OnTouchListener {
    private final ViewBase viewBase;
    private final List<Pair<Float, Float>> points = new ArrayList<>();
    private boolean autoDownload;
    private String actionParam;
    private int style;
    private float threshold;
    private ActionListener actionListener;

    public GestureHelper(ViewBase viewBase, View view, AdData adData) {
        this.viewBase = viewBase;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void reset() {
        points.clear();
    }

    public void addPoint(Pair<Float, Float> point) {
        // Points with a missing coordinate are dropped, so getValue never unboxes a null.
        if (point != null && point.first != null && point.second != null) {
            points.add(point);
        }
    }

    // The longest distance of a point from the first one.
    public double getValue() {
        // Example: down at (100,100) and up at (130,140) gives hypot(30,40) = 50. An empty list
        // gives 0.
        double max = 0;
        if (points.isEmpty()) {
            return max;
        }
        Pair<Float, Float> first = points.get(0);
        for (Pair<Float, Float> point : points) {
            max = Math.max(max, Math.hypot(point.first - first.first, point.second - first.second));
        }
        return max;
    }

    public boolean isTriggered(double value) {
        // The comparison is strict, so a distance equal to the threshold does not trigger.
        return value > threshold;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are screen-based, so the distance is not thrown off if the view itself
        // moves during the gesture.
        Pair<Float, Float> point = new Pair<>(event.getRawX(), event.getRawY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts from an empty list, dropping any points left from a gesture
                // that never got an up.
                reset();
                addPoint(point);
                break;
            case MotionEvent.ACTION_MOVE:
                addPoint(point);
                break;
            case MotionEvent.ACTION_UP:
                addPoint(point);
                double value = getValue();
                if (isTriggered(value) && actionListener != null) {
                    // Styles 1 and 2 send 1; any other style sends -1.
                    int swipeValue = (style == 1 || style == 2) ? 1 : -1;
                    actionListener.onSwipe(viewBase, autoDownload, actionParam, swipeValue, value,
                            (int) event.getRawX(), (int) event.getRawY(), (int) event.getX(), (int) event.getY());
                }
                // The list is cleared after every up, whether or not it triggered.
                reset();
                break;
            default:
                break;
        }
        // Returns true to consume every event; without that the view would not keep getting the
        // moves and the up after a down.
        return true;
    }
}
