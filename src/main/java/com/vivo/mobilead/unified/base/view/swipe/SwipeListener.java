package com.vivo.mobilead.unified.base.view.swipe;

import com.vivo.mobilead.model.AdRequestParams;

// A screen with a swipe guide: told of a swipe that reached its threshold, and of an option the user chose.
public interface SwipeListener extends SwipeActionCallback {
    /**
     * Gets the request params of the option picked; swipe actions arrive through
     * SwipeActionCallback.
     */
    void onOptionChosen(AdRequestParams params);
}
