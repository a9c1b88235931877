package com.vivo.mobilead.unified.base.lottie;

import com.vivo.ad.model.AdViewSize;
import com.vivo.advv.vaf.virtualview.core.ViewBase;

// Where a template's interactive component reports the user's action: a tap on it (onViewClick, also
// called onClick), a swipe/shake that passed its threshold (onMagnetClick, also called onSwipe) or a click on an
// area of its view (onAreaClick, with the area's size; a listener that takes no area clicks ignores them).
public interface ActionListener {
    /**
     * rawX and rawY are screen coordinates; x and y are relative to the view.
     */
    void onViewClick(ViewBase view, boolean autoDownload, String actionParam, int rawX, int rawY, int x, int y);

    /**
     * From GestureHelper, swipeValue is 1 or -1 depending on its style, and distance is the swipe
     * length in pixels.
     */
    void onMagnetClick(ViewBase view, boolean autoDownload, String actionParam, int swipeValue, double distance,
                       int rawX, int rawY, int x, int y);

    /**
     * onClick and onSwipe only forward their arguments. Implementations put their handling in
     * onViewClick and onMagnetClick.
     */
    default void onClick(ViewBase view, boolean autoDownload, String actionParam, int rawX, int rawY, int x, int y) {
        onViewClick(view, autoDownload, actionParam, rawX, rawY, x, y);
    }

    default void onSwipe(ViewBase view, boolean autoDownload, String actionParam, int swipeValue, double distance,
                         int rawX, int rawY, int x, int y) {
        onMagnetClick(view, autoDownload, actionParam, swipeValue, distance, rawX, rawY, x, y);
    }

    default void onAreaClick(ViewBase view, AdViewSize adViewSize, boolean autoDownload) {
    }
}
