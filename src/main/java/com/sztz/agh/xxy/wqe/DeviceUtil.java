package com.sztz.agh.xxy.wqe;

import android.content.Context;
import android.util.DisplayMetrics;

import analytics.model.IntPair;

/**
 * The screen's size in pixels.
 */
public class DeviceUtil {

    public static ScreenInfo getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new ScreenInfo(dm.widthPixels, dm.heightPixels);
    }

    /** The screen's width and height in pixels, as a pair. */
    public static IntPair getScreenSize(Context context) {
        ScreenInfo info = getScreenInfo(context);
        return new IntPair(info.getWidth(), info.getHeight());
    }

    public static class ScreenInfo {
        private final int width;
        private final int height;

        public ScreenInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
