/*
 * Static helpers that read orientation and screen size from resources and detach a view from its
 * parent.
 */
package app.util.toast;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Small view and screen helpers.
 */
public class ViewUtil {

    /**
     * Reads the current configuration, so the answer follows rotation.
     */
    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A large screen (smallest width of 600dp or more). */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Null views, views without a parent and parents that are not a ViewGroup are left as they
     * are.
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
