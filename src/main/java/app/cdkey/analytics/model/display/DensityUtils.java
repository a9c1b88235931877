/*
 * Converts dp to pixels for a context by handing the call unchanged to DensityUtil2.
 */
package app.cdkey.analytics.model.display;

import android.content.Context;

import app.util.toast.DensityUtil2;

/**
 * Hands on to DensityUtil2.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return DensityUtil2.dpToPx(context, dp);
    }
}
