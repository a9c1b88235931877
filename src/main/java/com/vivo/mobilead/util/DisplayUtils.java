/*
 * Converts between dp and pixels and reports screen size, orientation, a system dimension and
 * screen size ratios from Android display metrics and configuration. Screen size lookups try the
 * AppManager context first, then the caller's context, and return -1 if neither gives a value. The
 * ratio methods treat -1 as unknown and return 1. Most methods return a neutral default (the raw
 * value, portrait, 0 or 1) instead of failing when the context, resources or configuration is
 * null.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.vivo.mobilead.manager.AppManager;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DisplayUtils {

    /**
     * Returns null when either the context or its resources is null, so callers can fall back to
     * the unscaled value.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            return null;
        } else {
            Resources resources = context.getResources();
            return resources == null ? null : resources.getDisplayMetrics();
        }
    }

    public static int dipToPx(Context context, float value) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Without metrics the input is just truncated; otherwise applyDimension scales by density
        // and the cast truncates rather than rounds, e.g. 10.9 dp at density 2.0 gives 21.8, then
        // 21.
        return metrics == null ? (int)value : (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
    }

    public static int pxToDip(Context context, float value) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Adding 0.5 before the cast rounds to nearest, e.g. 301 px at density 2.0 gives 150.5 +
        // 0.5, then 151.
        return metrics == null ? (int)value : (int)(value / metrics.density + 0.5F);
    }

    // Ratio of the screen width to a reference width (1080 portrait, 2160 landscape)
    public static float getScreenWidthRatio(Context context) {
        if (context == null) {
            return 1.0F;
        } else {
            int width = getScreenWidth(context);

            Resources resources = context.getResources();
            if (resources == null) {
                return 1.0F;
            }

            Configuration configuration = resources.getConfiguration();
            if (configuration == null) {
                return 1.0F;
            }
            float referenceWidth = (float) (configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? 1080 : 2160);

            // A width of -1 means no lookup succeeded, so the ratio stays at 1; e.g. 720 px in
            // portrait gives 720 / 1080 ≈ 0.667.
            return width != -1 ? (float) width * 1.0F / referenceWidth : 1.0F;
        }
    }


    public static int getOrientation(Context context) {
        // A missing context, resources or configuration is reported as portrait.
        if (context == null || context.getResources() == null) {
            return Configuration.ORIENTATION_PORTRAIT;
        }
        Configuration mConfiguration = context.getResources().getConfiguration();
        if (mConfiguration == null) {
            return Configuration.ORIENTATION_PORTRAIT;

        }
        int orientation = mConfiguration.orientation;
        return orientation;
    }


    public static int getScreenHeight(Context context) {
        int height = -1;
        // Any exception from the AppManager context is swallowed so the caller's context can still
        // be tried.
        if (AppManager.getInstance().getContext() != null) {
            try {
                height = AppManager.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
            } catch (Exception e) {}
        }
        // -1 marks that no height was found yet; it is returned unchanged if both lookups fail.
        if (height  == -1 && context != null) {
            try {
                height = context.getResources().getDisplayMetrics().heightPixels;
            } catch (Exception e) {}
        }
        return height;

    }

    /**
     * Uses the same two-step lookup as getScreenHeight, but reads widthPixels.
     */
    public static int getScreenWidth(Context context) {
        int width = -1;
        if (AppManager.getInstance().getContext() != null) {
            try {
                width = AppManager.getInstance().getContext().getResources().getDisplayMetrics().widthPixels; }
            catch (Exception e) {
            }
        }
        if (width == -1 && context != null) {
            try {
                width = context.getResources().getDisplayMetrics().widthPixels; }
            catch (Exception e) {
            }
        }
        return width;
    }

    public static int getSystemDimensionPixelSize(Context context) {
        int dimensionPixelSize = 0;
        if (context != null && context.getResources() != null) {
            Resources resources = context.getResources();
            // Looks up a resource identifier from name, type and package strings decoded at
            // runtime; getIdentifier returns 0 when no such resource exists.
            int id = resources.getIdentifier(StringDecoder.decode(new byte[]{}, 88), StringDecryptor.decrypt(new byte[]{}, 44), StringDecoder.decode(new byte[]{}, 219));
            // Only a positive id is read, so an unknown resource leaves the result at 0.
            if (id > 0) {
                dimensionPixelSize = context.getResources().getDimensionPixelSize(id);
            }

            return dimensionPixelSize;
        } else {
            return 0;
        }
    }

    public static int dpToPx(Context context, float value) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // Rounds to nearest, unlike dipToPx, which truncates; e.g. 10.3 dp at density 1.5 gives
        // 15.45 + 0.5, then 15.
        return metrics == null ? (int)value : (int)(value * metrics.density + 0.5F);
    }

    /**
     * Gives the same value as getScreenWidthRatio, but checks resources and configuration before
     * reading the width.
     */
    public static float getScreenWidthScale(Context context) {
        float scale = 1.0F;
        if (context == null) {
            return scale;
        } else {
            Resources resources = context.getResources();
            if (resources == null) {
                return scale;
            } else {
                Configuration configuration = resources.getConfiguration();
                if (configuration == null) {
                    return scale;
                } else {
                    int width = getScreenWidth(context);
                    float referenceWidth = (float) (configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? 1080 : 2160);
                    if (width != -1) {
                        scale = (float)width * 1.0F / referenceWidth;
                    }

                    return scale;
                }
            }
        }
    }

    // Ratio of the screen height to a reference height (2160 portrait, 1080 landscape)
    public static float getScreenHeightRatio(Context context) {
        float ratio = 1.0F;
        if (context == null) {
            return ratio;
        } else {
            Resources resources = context.getResources();
            if (resources == null) {
                return ratio;
            } else {
                Configuration configuration = resources.getConfiguration();
                if (configuration == null) {
                    return ratio;
                } else {
                    int height = getScreenHeight(context);
                    // The reference heights swap with orientation, e.g. 2400 px in portrait gives
                    // 2400 / 2160 ≈ 1.11.
                    float referenceHeight = (float) (configuration.orientation == Configuration.ORIENTATION_PORTRAIT ? 2160 : 1080);
                    if (height != -1) {
                        ratio = (float)height * 1.0F / referenceHeight;
                    }

                    return ratio;
                }
            }
        }
    }
}
