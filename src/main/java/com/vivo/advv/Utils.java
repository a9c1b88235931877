/*
 * Converts density-independent sizes to pixels with the system display density, and recognises
 * attribute values that hold a "${...}" expression.
 */
package com.vivo.advv;

import android.content.res.Resources;

public final class Utils {

    public static int dp2px(int dp) {
        return dp2px((double) dp);
    }

    public static int dp2px(float dp) {
        return dp2px((double) dp);
    }

    public static int dp2px(double dp) {
        double px = dp * Resources.getSystem().getDisplayMetrics().density;
        // Rounds halves away from zero. At density 2.0, 1.3 dp gives 2.6 and then 3 px, and -1.3
        // dp gives -3.1, which the cast turns into -3 px.
        return (int) (px >= 0 ? px + 0.5 : px - 0.5);
    }

    // an attribute value bound to data later: "${field}"
    public static boolean isEL(String value) {
        return value != null && value.length() > 3 && value.startsWith("${") && value.endsWith("}");
    }
}
