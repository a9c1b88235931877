// Stand-in for the device helper of the analytics SDK's com.sztz.agh.xxy.wqe library (not published):
// the screen's size from the display and the app's resources.
package com.sztz.agh.xxy.wqe;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import analytics.model.IntPair;

public class DeviceUtil {

    /** The screen's real width and height in pixels. */
    public static IntPair getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return new IntPair(metrics.widthPixels, metrics.heightPixels);
    }

    /** The screen's size in pixels, as the app's resources see it. */
    public static ScreenInfo getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new ScreenInfo(dm.widthPixels, dm.heightPixels);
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
