package com.vivo.ad.appinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.DrawableLoader;

// Drawables of the ad's app-info rows, from the SDK's asset images, sized to the row.
public class AdImageUtil {
    public static Drawable loadDrawable(Context context, int size, String name) {
        Drawable drawable = DrawableLoader.loadDrawable(context, name);
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }

    // The first of the two asset images that exists.
    public static Drawable loadDefaultDrawable(Context context, int size, String name, String fallbackName) {
        Drawable drawable = loadDrawable(context, size, name);
        return drawable != null ? drawable : loadDrawable(context, size, fallbackName);
    }

    // A rounded rectangle of the colour (#RRGGBB), its corners radiusDp (written for w18).
    public static Drawable createRoundedBackground(Context context, int radiusDp, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtils.dpToPx(context, radiusDp));
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }
}
