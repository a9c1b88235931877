/*
 * Records the touch points of a swipe on an ad overlay and measures how far the gesture has moved
 * from its first kept point. addSwipeView does the wiring: it places a full-size placeholder in
 * the container, binds a new tracker to that view and the ad data, connects both to a touch
 * listener and registers the tracker with the touch host. Points then arrive through addPoint,
 * getDistance reduces them to the longest forward distance from the anchor, and isReached compares
 * that with the threshold; reset prepares for the next gesture. The static maxDistance is shared
 * by all trackers.
 */
package com.vivo.mobilead.unified.base.view.swipe;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdDisplayConfig;
import com.vivo.ad.model.AdInfo;
import com.vivo.ad.model.LayoutInfo;
import com.vivo.ad.view.AdTouchHost;
import com.vivo.mobilead.unified.base.view.AdTouchListener;
import com.vivo.mobilead.unified.base.view.click.AdPlaceholderView;
import com.vivo.mobilead.util.NumberCompare;

import java.util.ArrayList;
import java.util.List;

public class SwipeTracker implements SwipeTrackable {
    /**
     * Largest distance found by getDistance; 0 means not yet computed, so a gesture that measured
     * 0 is recomputed on every call, while any nonzero value is returned as is until reset.
     */
    private double cachedDistance;
    /**
     * Kept points in arrival order; the first one is the anchor that both the direction filter and
     * the distance measure compare against.
     */
    private List<Pair<Float, Float>> points = new ArrayList<>();
    /**
     * The view whose screen position and height define the icon hit area in addPoint.
     */
    private View view;
    private AdData adModel;
    /**
     * Static, so one value serves every instance; addSwipeView sets it to 200 for template types 1
     * and 2 and to 0 for type 9, and leaves it unchanged for other types.
     */
    private static double maxDistance = 200;

    public SwipeTracker(View view, AdData adModel) {
        this.view = view;
        this.adModel = adModel;
    }

    /**
     * The default of 200 holds unless addSwipeView finds a display config and replaces it with
     * that config's scaled height.
     */
    private double threshold = 200d;

    @Override
    public boolean isReached(double distance) {
        // Inclusive: with the default threshold of 200, a distance of exactly 200 already counts
        // as reached.
        return distance >= threshold;
    }

    @Override
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    @Override
    public void addPoint(Pair<Float, Float> point) {
        // A missing view, coordinate, ad data or ad detail drops the point silently, so such a
        // gesture never accumulates distance.
        if (view == null) {
            return;
        }
        if (point == null || point.first == null || point.second == null) {
            return;
        }
        if (adModel == null) {
            return;
        }
        AdInfo adDetail = adModel.getAdDetail();
        if (adDetail == null) {
            return;
        }
        // The direction check needs an anchor, so the first point skips it; a rejected point is
        // never stored and cannot become the anchor.
        if (!points.isEmpty()) {
            Pair<Float, Float> pointFirst = points.get(0);
            // points moving against the template's swipe direction are ignored
            if (pointFirst != null && pointFirst.first != null && pointFirst.second != null) {
                // Screen y grows downward, so for type 1 a point below the anchor is dropped and
                // only upward or level moves are kept; for type 2 a point left of the anchor is
                // dropped. Other types skip this check.
                if (adDetail.getTemplateType() == 1) {
                    if (point.second > pointFirst.second) {
                        return;
                    }
                } else if (adDetail.getTemplateType() == 2) {
                    if (point.first < pointFirst.first) {
                        return;
                    }
                }
            }
        }

        LayoutInfo layoutInfo = adDetail.getPortraitMaterial();
        LayoutInfo iconInfo = adDetail.getIconMaterial();
        // Both materials are required even though only the icon is read below; if either is
        // absent, no point is recorded.
        if (layoutInfo == null || iconInfo == null) {
            return;
        }
        int[] location = new int[2];
        // The bounds below add the view's screen position to the icon offsets, so incoming points
        // are treated as screen coordinates.
        view.getLocationOnScreen(location);

        float x = point.first;
        float y = point.second;
        // when the icon has a position, only points inside its area are recorded
        if (!NumberCompare.isFloatEqual(iconInfo.getOffsetY(), -1) &&
                !NumberCompare.isFloatEqual(iconInfo.getOffsetX(), -1)) {
            // The icon box is measured from the view's bottom-left: its bottom edge sits offsetY
            // above the view's bottom and its left edge offsetX right of the view's left. Example:
            // view at screen (0, 100), height 800, icon 60 wide and 100 high with scaled offsets
            // 20 and 50 gives x in [20, 80] and y in [750, 850], edges included; (50, 800) is kept
            // and (50, 900) dropped. The -1 test reads unscaled offsets, the bounds use scaled
            // ones.
            if (!(y < location[1] + view.getHeight() - iconInfo.getScaledHeight() - iconInfo.getScaledOffsetY() ||
                    y > location[1] + view.getHeight() - iconInfo.getScaledOffsetY() ||
                    x < location[0] + iconInfo.getScaledOffsetX() ||
                    x > location[0] + iconInfo.getScaledWidth() + iconInfo.getScaledOffsetX())) {
                points.add(point);
                return;
            }
            return;
        }
        // With either icon offset equal to -1 there is no area to test, so every point that passed
        // the earlier checks is kept.
        points.add(point);
    }


    @Override
    public void reset() {
        // Both must be cleared, since getDistance returns any nonzero cached value without looking
        // at the points.
        cachedDistance = 0;
        points.clear();
    }

    /**
     * The template type comes from the adDetail argument, not from the ad data given to the
     * constructor.
     */
    @Override
    public double getDistance(AdInfo adDetail) {
        // Points added after a nonzero result do not change it until reset is called.
        if (cachedDistance != 0) {
            return cachedDistance;
        }

        // The result is the largest straight-line distance from the anchor to any later forward
        // point, not the path length. Example for type 1 with anchor (100, 500) and later points
        // (100, 400) and (130, 460): the distances are 100 and 50, so 100 is cached; a point at
        // (100, 520) would be skipped.
        if (!points.isEmpty()) {
            float firstX = points.get(0).first;
            float firstY = points.get(0).second;

            for (int i = 1; i < points.size(); i++) {
                Pair<Float, Float> pointAtIndex = points.get(i);
                float secondX = pointAtIndex.first;
                float secondY = pointAtIndex.second;

                // only points in the template's swipe direction count
                if (adDetail.getTemplateType() == 1) {
                    // The comparisons are strict, so a type 1 point level with the anchor, or a
                    // type 2 point at the same x, is skipped here even though addPoint kept it.
                    // Other types measure every point.
                    if (secondY >= firstY) {
                        continue;
                    }
                } else if (adDetail.getTemplateType() == 2) {
                    if (secondX <= firstX) {
                        continue;
                    }
                }

                double currentDistance = Math.sqrt(Math.pow(secondX - firstX, 2) + Math.pow(secondY - firstY, 2));
                if (currentDistance > cachedDistance) {
                    cachedDistance = currentDistance;
                }
            }
        }
        return cachedDistance;
    }

    @Override
    public double getMaxDistance() {
        // Returns the shared static value, so it reflects the latest addSwipeView call across all
        // trackers rather than anything set on this instance.
        return maxDistance;
    }

    /**
     * Returns the id of the placeholder now in the container, or removeViewID unchanged when
     * nothing is added; pass -1 when there is no earlier placeholder, and pass the returned id to
     * the next call so the old overlay is removed.
     */
    public static int addSwipeView(SwipeActionCallback actionCallback, int removeViewID, AdData adModel, Context context, RelativeLayout container, AdTouchHost touchHost) {
        if (adModel == null) {
            return removeViewID;
        }
        if (context == null) {
            return removeViewID;
        }
        AdInfo adDetail = adModel.getAdDetail();
        // Short-circuit evaluation means touchHost is used only when the ad detail exists and is
        // an interaction template, and in that case it must not be null. A host with swipe
        // disabled gets no overlay.
        if (adDetail != null && adDetail.isInteractionTemplate() && !touchHost.isSwipeDisabled()) {
            if (adDetail.getTemplateType() == 1 || adDetail.getTemplateType() == 2) {
                maxDistance = 200;
            } else if (adDetail.getTemplateType() == 9) {
                maxDistance = 0;
            }
            // Removing the earlier placeholder stops repeated calls from stacking overlays, each
            // with its own listener and tracker.
            if (removeViewID != -1) {
                View remove = container.findViewById(removeViewID);
                if (remove != null) {
                    container.removeView(remove);
                }
            }
            AdPlaceholderView placeholderView = new AdPlaceholderView(context);
            // A fresh id is generated on each call and returned, so the caller can find and remove
            // this placeholder later.
            removeViewID = View.generateViewId();
            placeholderView.setId(removeViewID);
            // The tracker is bound to the placeholder, so the icon area in addPoint is measured
            // against the placeholder's screen position and height.
            SwipeTracker swipeTracker = new SwipeTracker(placeholderView, adModel);
            AdTouchListener touchListener = new AdTouchListener(context, adModel, swipeTracker);
            AdDisplayConfig displayConfig = adDetail.getDisplayConfig();
            // Without a display config, the tracker keeps its default threshold of 200.
            if (displayConfig != null) {
                swipeTracker.setThreshold(displayConfig.getScaledHeight());
            }
            placeholderView.setOnTouchListener(touchListener);
            touchListener.setActionCallback(actionCallback);
            // MATCH_PARENT in both directions makes the placeholder cover the whole container;
            // added last, it sits above earlier children and receives touches first.
            ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            placeholderView.setLayoutParams(lp);
            container.addView(placeholderView);
            // The host gets the same tracker instance that the touch listener feeds, so both work
            // from one set of points.
            touchHost.setSwipeTracker(swipeTracker);
        }
        return removeViewID;
    }
}
