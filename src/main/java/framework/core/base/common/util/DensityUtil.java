package framework.core.base.common.util;

import android.content.Context;

import app.util.toast.DensityUtil2;

/**
 * dp to px under this package's name; hands on to DensityUtil2.
 */
public class DensityUtil {

    public static int dipToPx(Context context, float dp) {
        // Any rounding is DensityUtil2's; nothing is adjusted here.
        return DensityUtil2.dipToPx(context, dp);
    }
}
