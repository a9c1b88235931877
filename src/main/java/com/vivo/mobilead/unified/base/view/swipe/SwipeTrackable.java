package com.vivo.mobilead.unified.base.view.swipe;

import android.util.Pair;

import com.vivo.ad.model.AdInfo;

// Follows a swipe over an ad: the points the finger passed, their distance, and the threshold it must reach.
public interface SwipeTrackable {
    boolean isReached(double distance);

    void setThreshold(double threshold);

    /**
     * Each point is an x, y pair of floats.
     */
    void addPoint(Pair<Float, Float> point);

    void reset();

    double getDistance(AdInfo adDetail);

    double getMaxDistance();
}
