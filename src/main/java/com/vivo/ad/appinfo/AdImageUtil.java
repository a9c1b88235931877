package com.vivo.ad.appinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.DrawableLoader;

// Drawables of the ad's app-info rows, from the SDK's asset images, sized to the row.
public class AdImageUtil {
    /**
     * Returns null when the asset is missing. Otherwise the bounds are a square of size pixels.
     */
    public static Drawable loadDrawable(Context context, int size, String name) {
        Drawable drawable = DrawableLoader.loadDrawable(context, name);
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }

    // The first of the two asset images that exists.
    public static Drawable loadDefaultDrawable(Context context, int size, String name, String fallbackName) {
        // The fallback is tried only when the first image is absent. If both are missing, the
        // result is null.
        Drawable drawable = loadDrawable(context, size, name);
        return drawable != null ? drawable : loadDrawable(context, size, fallbackName);
    }

    // A rounded rectangle of the colour (#RRGGBB), its corners radiusDp.
    public static Drawable createRoundedBackground(Context context, int radiusDp, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtils.dpToPx(context, radiusDp));
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot read.
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }

    // Which corners of a card are rounded: all, none, the top two (a panel at the bottom) or the left two
    // (a panel at the side).
    public enum AdStyle {
        ALL_CORNERS, NO_CORNERS, BOTTOM, SIDE
    }

    /**
     * Same drawable as createRoundedBackground.
     */
    public static Drawable createCornerDrawable(Context context, int radiusDp, String color) {
        return createRoundedBackground(context, radiusDp, color);
    }

    /**
     * Same drawable as createRoundedBackground.
     */
    public static Drawable createRoundDrawable(Context context, int radiusDp, String color) {
        return createRoundedBackground(context, radiusDp, color);
    }

    /**
     * Takes a float radius and rounds all four corners through createPanel.
     */
    public static Drawable createRoundBackground(Context context, float radiusDp, String color) {
        return createPanel(context, radiusDp, color, AdStyle.ALL_CORNERS);
    }

    public static Drawable createBottomPanelBackground(Context context, int radiusDp, String color) {
        return createPanel(context, radiusDp, color, AdStyle.BOTTOM);
    }

    public static Drawable createSidePanelBackground(Context context, int radiusDp, String color) {
        return createPanel(context, radiusDp, color, AdStyle.SIDE);
    }

    // A rounded rectangle shading from the first colour to the second, left to right.
    public static Drawable createGradientDrawable(Context context, int radiusDp, String startColor, String endColor) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
        drawable.setCornerRadius(DisplayUtils.dpToPx(context, radiusDp));
        return drawable;
    }

    // The colours (one is a plain fill, more a gradient from top to bottom) in a width x height rectangle.
    public static Drawable createBackgroundDrawable(Context context, float radiusDp, int[] colors, int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        // With null or empty colors there is no fill, and only the radius and size apply.
        if (colors != null && colors.length > 1) {
            drawable.setColors(colors);
        } else if (colors != null && colors.length == 1) {
            drawable.setColor(colors[0]);
        }
        drawable.setCornerRadius(DisplayUtils.dpToPx(context, radiusDp));
        // Sets the intrinsic size in pixels, which wrap_content views report.
        drawable.setSize(width, height);
        return drawable;
    }

    // A copy of the bitmap with the style's corners cut round.
    public static Bitmap clipCorners(Bitmap source, int radiusPx, AdStyle style) {
        // ARGB_8888 keeps an alpha channel, so the parts outside the path stay transparent.
        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The path lies within the bitmap's bounds, so CLAMP never has to repeat edge pixels.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radii(radiusPx, style),
                Path.Direction.CW);
        new Canvas(target).drawPath(path, paint);
        return target;
    }

    private static Drawable createPanel(Context context, float radiusDp, String color, AdStyle style) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        // The radius is converted to pixels once and then spread over the chosen corners.
        drawable.setCornerRadii(radii(DisplayUtils.dpToPx(context, radiusDp), style));
        return drawable;
    }

    // Corner radii clockwise from the top left, two values a corner.
    private static float[] radii(float r, AdStyle style) {
        // Order is top-left, top-right, bottom-right, bottom-left, each as x then y. With r = 24,
        // BOTTOM rounds only the top two corners to 24 px. A null style throws
        // NullPointerException.
        switch (style) {
            case NO_CORNERS:
                return new float[8];
            case BOTTOM:
                return new float[]{r, r, r, r, 0, 0, 0, 0};
            case SIDE:
                return new float[]{r, r, 0, 0, 0, 0, r, r};
            default:
                return new float[]{r, r, r, r, r, r, r, r};
        }
    }
}
