package com.vivo.ad.view;

import android.content.Context;
import android.widget.RelativeLayout;

// Base of the ad bars laid out in a RelativeLayout; the layout code of the ad screen they sit on
// (103: the narrow landscape screen) decides their width.
public class AdRelativeLayout extends RelativeLayout {
    /**
     * Static, so one value is shared by every instance in the process.
     */
    private static int layoutType;

    public AdRelativeLayout(Context context) {
        super(context);
    }

    public static int getLayoutType() {
        return layoutType;
    }
}
