package com.vivo.mobilead.unified.base.view.swipe;

import android.view.View;

import com.vivo.mobilead.model.AdRequestParams;

// Told when a swipe over an ad reached its threshold.
public interface SwipeActionCallback {
    /**
     * view is the view swiped over, and params are the request the swipe's action is made with.
     */
    void onSwipe(View view, AdRequestParams params);
}
