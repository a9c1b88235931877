package com.vivo.ad.appinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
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

    // Which corners of an ad's background are rounded (written for issue 20's AdIconUtils): all, none, the
    // top ones of a card laid at the bottom of the screen, or the left ones of a card laid at its side.
    public enum AdStyle {
        ALL_CORNERS, NO_CORNERS, BOTTOM, SIDE
    }

    // A copy of the bitmap with the style's corners rounded to radius px.
    public static Bitmap clipCorners(Bitmap source, int radius, AdStyle style) {
        if (source == null) {
            return null;
        }
        float[] radii = new float[8];
        float r = style == AdStyle.NO_CORNERS ? 0 : radius;
        for (int corner = 0; corner < 4; corner++) {
            // corners clockwise from the top left
            boolean rounded = style == AdStyle.ALL_CORNERS
                    || (style == AdStyle.BOTTOM && corner < 2)
                    || (style == AdStyle.SIDE && (corner == 0 || corner == 3));
            radii[2 * corner] = rounded ? r : 0;
            radii[2 * corner + 1] = rounded ? r : 0;
        }
        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }

    // A background of the colours (a left-to-right gradient; one colour plain, none transparent) with
    // corners radiusDp, sized width x height px.
    public static Drawable createBackgroundDrawable(Context context, float radiusDp, int[] colors, int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        if (colors != null && colors.length > 1) {
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(colors);
        } else {
            drawable.setColor(colors != null && colors.length == 1 ? colors[0] : Color.TRANSPARENT);
        }
        drawable.setCornerRadius(DisplayUtils.dpToPx(context, radiusDp));
        drawable.setSize(width, height);
        return drawable;
    }
}
