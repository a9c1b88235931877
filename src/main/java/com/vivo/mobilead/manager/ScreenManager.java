/*
 * Hands out one shared instance that reads the screen's pixel size from the context's display
 * metrics again on each call, so the result follows the current display and is never cached.
 */
package com.vivo.mobilead.manager;

import android.content.Context;
import android.util.DisplayMetrics;

import com.vivo.ad.model.ScreenInfo;

public class ScreenManager {
    private static final ScreenManager INSTANCE = new ScreenManager();

    public static ScreenManager getInstance() {
        return INSTANCE;
    }

    // The screen's size in pixels, portrait (shorter side first).
    public ScreenInfo getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taking the minimum and maximum gives the same result in either orientation: a 1080x2340
        // display and a 2340x1080 one both come back as (1080, 2340).
        return new ScreenInfo(Math.min(metrics.widthPixels, metrics.heightPixels),
                Math.max(metrics.widthPixels, metrics.heightPixels));
    }
}
