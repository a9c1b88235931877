/*
 * Renders ad label icons, backgrounds and corner marks from the CategoryInfo entries held in an
 * AdData creative's keyed map. Public entry points either look up the entry stored under key 1, 2
 * or 3 or take an entry directly. Each loader first fetches the entry's named image through the
 * shared ImageLoader. When the name is empty or the fetch fails, it uses a bitmap loaded locally
 * by DrawableLoader instead. Backgrounds are painted into a new bitmap sized to the view, with the
 * icon overlaid at a right/top offset chosen by mode and style and corners clipped for partial
 * styles. The scaling and rendering steps may recycle bitmaps handed to them, and the map's ad
 * types and first mode can also be written into a parameter map.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vivo.ad.appinfo.AdImageUtil;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.CategoryInfo;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.unified.base.view.BaseAdView;
import com.vivo.mobilead.unified.base.view.IconSpan;
import com.vivo.mobilead.util.imageload.ImageLoader;
import com.vivo.mobilead.util.imageload.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.image.load.listener.ImageLoadListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

/**
 * Holds only static methods and no fields; the loaders share nothing except the ImageLoader
 * singleton.
 */
public class AdIconUtils {

    /**
     * Draws the given icon bitmap onto the rendered background and sets the result on the view.
     */
    public static void setAdBackground(Context context, CategoryInfo model, View backgroundViews,
            Bitmap bitmap, float bitmapHeightDp, AdImageUtil.AdStyle adStyle, int style) {
        // Delegates directly. The bitmap passed here may be recycled by the scaling or rendering
        // steps, and then it can no longer be drawn.
        applyFittedBackground(context, model, backgroundViews, bitmap, bitmapHeightDp, adStyle,
                style);
    }

    /**
     * Builds a spannable string with an inline icon bitmap prepended.
     */
    private static SpannableStringBuilder buildIconText(Context context, String text, Bitmap bitmap,
            float bitmapWidthDp, float bitmapHeightDp, float paddingLeftDp, float paddingTopDp) {
        // Zero or negative sizes would give an invalid scale, and a recycled bitmap cannot be
        // drawn. Returning null lets setTextIfNotEmpty skip the update, so any earlier text stays
        // in place.
        if (context == null || TextUtils.isEmpty(text) || bitmap == null || bitmap.isRecycled()
                || bitmapWidthDp <= 0 || bitmapHeightDp <= 0) {
            return null;
        }

        // A decoded prefix is put in front of the text. The span set below replaces the label's
        // first character, so that character is drawn as the icon rather than as text.
        String label = ByteStringDecoder.decode(new byte[]{}, 134) + text;
        SpannableStringBuilder builder = new SpannableStringBuilder(label);
        // Sizes are converted from dp to pixels for the current display density before scaling.
        Bitmap scaled = scaleBitmap(bitmap, DisplayUtils.dipToPx(context, bitmapWidthDp),
                DisplayUtils.dipToPx(context, bitmapHeightDp));
        // If scaling produced a new bitmap, the caller's original is recycled here. When the sizes
        // already matched, scaleBitmap returns the same object and nothing is recycled.
        recycleBitmapIfDifferent(scaled, bitmap);

        // Padding is also converted to pixels; both text paths pass 0 dp left and 4 dp top.
        IconSpan drawable = new IconSpan(context, scaled, DisplayUtils.dipToPx(context, paddingLeftDp),
                DisplayUtils.dipToPx(context, paddingTopDp));
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the 0..1 range out of the icon
        // span.
        builder.setSpan(drawable, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Renders the background with the locally loaded icon into {@code backgroundViews}.
     * Styles other than ALL_CORNERS and NO_CORNERS get a corner mask.
     */
    private static void drawViewBackground(Context context, CategoryInfo model, View backgroundViews,
            AdImageUtil.AdStyle adStyle, int style) {
        // Without a view there is no size to render into, and without an entry there is nothing to
        // draw.
        if (context == null || model == null || backgroundViews == null) {
            return;
        }
        // Normalizes the entry's category ids so createBackgroundDrawable always receives a
        // non-null array.
        initEmptyArray(model);

        float advRadius = 0;
        // Only the fully rounded style rounds the drawable itself, with a radius of 16. Other
        // styles draw square corners and may be clipped afterwards.
        if (adStyle == AdImageUtil.AdStyle.ALL_CORNERS) {
            advRadius = 16;
        }
        Bitmap finalBitmap = renderAdBitmap(context, backgroundViews, advRadius, model, style);
        if (finalBitmap == null) {
            return;
        }

        // For partial-corner styles, the rendered bitmap is clipped at 16 dp on the corners chosen
        // by adStyle. The unclipped copy is recycled once the clipped one exists.
        if (adStyle != AdImageUtil.AdStyle.ALL_CORNERS && adStyle != AdImageUtil.AdStyle.NO_CORNERS) {
            Bitmap maskBitmap = AdImageUtil.clipCorners(finalBitmap,
                    DisplayUtils.dpToPx(context, 16), adStyle);
            recycleBitmap(finalBitmap);
            finalBitmap = maskBitmap;
        }
        // The finished bitmap is not recycled here because the view's background drawable keeps
        // drawing from it.
        backgroundViews.setBackground(new BitmapDrawable(finalBitmap));
    }

    /**
     * Applies ad background using the locally loaded icon for {@code model}.
     */
    public static void applyBackground(Context context, CategoryInfo model, View backgroundViews,
            AdImageUtil.AdStyle adStyle, int style) {
        drawViewBackground(context, model, backgroundViews, adStyle, style);
    }

    /**
     * Sets the locally loaded icon on a view container.
     */
    public static void setIconView(Context context, CategoryInfo model, BaseAdView containerView) {
        fillIconView(context, model, containerView);
    }

    /**
     * Builds a spannable label with a prepended icon.
     */
    public static SpannableStringBuilder createIconText(Context context, String label,
            Bitmap iconBitmap, float bitmapWidthDp, float bitmapHeightDp, float paddingLeftDp,
            float paddingTopDp) {
        return buildIconText(context, label, iconBitmap, bitmapWidthDp, bitmapHeightDp,
                paddingLeftDp, paddingTopDp);
    }

    /**
     * Sets the text on a TextView only if it is non-null and non-empty.
     */
    public static void setTextSafely(TextView textView, CharSequence text) {
        setTextIfNotEmpty(textView, text);
    }

    /**
     * Sets the label with a locally loaded icon prepended.
     */
    public static void setTextWithIcon(Context context, CategoryInfo model, TextView textView,
            String label) {
        drawTextIcon(context, model, textView, label);
    }

    /**
     * Scales a bitmap to the given pixel dimensions.
     */
    public static Bitmap scaleBitmap(Bitmap src, float targetWidthPx, float targetHeightPx) {
        // Example: a 100x50 bitmap scaled to 200x100 px gives scaleX 2 and scaleY 2.
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        // Int sizes are compared with float targets, so only an exact whole-pixel match returns
        // the source object itself with no copy.
        if (srcWidth == targetWidthPx && srcHeight == targetHeightPx) {
            return src;
        }

        float scaleX = targetWidthPx / srcWidth;
        float scaleY = targetHeightPx / srcHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // Filtering is on for smoother scaling. The returned bitmap is new, and the source is left
        // for the caller to handle.
        return Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    /**
     * Scales the given icon, draws it onto the rendered background and sets the result on the view.
     */
    private static void applyFittedBackground(Context context, CategoryInfo model, View backgroundViews,
            Bitmap bitmap, float bitmapHeightDp, AdImageUtil.AdStyle adStyle, int style) {
        // A negative bitmapHeightDp is rejected because it becomes the corner radius for
        // ALL_CORNERS; zero is allowed.
        if (context == null || backgroundViews == null || bitmap == null || bitmap.isRecycled()
                || bitmapHeightDp < 0) {
            return;
        }

        // The target size depends on mode and style, e.g. 285x127 dp for style 2. The {0,0} result
        // for other combinations skips scaling, so the bitmap is drawn at its fetched size.
        int[] dimensions = getIconBounds(model, style);
        Bitmap scaledBitmap = dimensions[0] > 0 ? scaleBitmap(bitmap, DisplayUtils.dpToPx(context, dimensions[0]),
                DisplayUtils.dpToPx(context, dimensions[1])) : bitmap;
        // The fetched original is recycled when scaling replaced it.
        recycleBitmapIfDifferent(scaledBitmap, bitmap);

        initEmptyArray(model);
        float cornerRadiusDp = 0;
        if (adStyle == AdImageUtil.AdStyle.ALL_CORNERS) {
            // For ALL_CORNERS the radius comes from the caller; loadBackground passes 16.
            cornerRadiusDp = bitmapHeightDp;
        }
        // The scaled bitmap is drawn as the overlay and is recycled inside renderAdBitmapOverlay
        // once drawn.
        Bitmap finalBitmap = renderAdBitmapOverlay(context, backgroundViews, cornerRadiusDp, model, scaledBitmap, style);
        if (finalBitmap == null) {
            return;
        }

        // Same partial-corner clipping as drawViewBackground, with the unclipped copy recycled.
        if (adStyle != AdImageUtil.AdStyle.ALL_CORNERS && adStyle != AdImageUtil.AdStyle.NO_CORNERS) {
            Bitmap maskBitmap = AdImageUtil.clipCorners(finalBitmap,
                    DisplayUtils.dpToPx(context, 16), adStyle);
            recycleBitmap(finalBitmap);
            finalBitmap = maskBitmap;
        }
        backgroundViews.setBackground(new BitmapDrawable(finalBitmap));
    }

    /**
     * Loads an icon locally and sets it on a view container.
     */
    private static void fillIconView(Context context, CategoryInfo model, BaseAdView containerView) {
        if (model == null || containerView == null) {
            return;
        }
        // Only modes 1 and 2 have a local icon; other modes leave the container untouched.
        if (model.getMode() == 1 || model.getMode() == 2) {
            Bitmap iconBitmap = null;
            if (model.getMode() == 1) {
                iconBitmap = DrawableLoader.loadBitmap(context, ByteStringDecoder.decode(new byte[]{}, 213));
            } else if (model.getMode() == 2) {
                iconBitmap = DrawableLoader.loadBitmap(context, StringDecryptor.decrypt(new byte[]{}, 140));
            }
            // The mode is passed along with the bitmap, which is null if the local load failed.
            // invalidate makes the container redraw with the new icon.
            containerView.setIcon(model.getMode(), iconBitmap);
            containerView.invalidate();
        }
    }

    /**
     * Sets the label with a locally loaded icon prepended.
     */
    private static void drawTextIcon(Context context, CategoryInfo model, TextView textView,
            String label) {
        // Other modes have no local label icon, so the text is left as it is; loadTextIcon has
        // already set the plain label.
        if (model == null
                || (model.getMode() != 1 && model.getMode() != 2)) {
            return;
        }
        Bitmap icon = null;
        float width = 0;
        float height = 0;

        // Icon sizes in dp are 27.34 by 15 for mode 1 and 31 by 15 for mode 2, the same sizes
        // loadTextIcon uses for fetched icons.
        if (model.getMode() == 1) {
            width = 27.34F;
            height = 15.0F;
            icon = DrawableLoader.loadBitmap(context, ByteStringDecoder.decode(new byte[]{}, 135));
        }
        if (model.getMode() == 2) {
            width = 31.0F;
            height = 15.0F;
            icon = DrawableLoader.loadBitmap(context, ByteStringDecoder.decode(new byte[]{}, 86));
        }
        // A null result, for example when the local bitmap failed to load, leaves the existing
        // label untouched.
        SpannableStringBuilder spannable = buildIconText(context, label, icon, width, height, 0, 4);
        setTextIfNotEmpty(textView, spannable);
    }

    /**
     * Dispatches icon rendering by display type.
     */
    private static void dispatchByAdType(Context context, CategoryInfo items, TextView textView,
            String defaultText, BaseAdView containerView, View backgroundViews, AdImageUtil.AdStyle adStyle, int style) {
        if (items == null) {
            return;
        }
        // Routing uses the entry's own ad type, not the map key it was stored under: 1 is the
        // label icon, 2 the background and 3 the corner-mark view. Any other value does nothing.
        if (items.getAdType() == 1) {
            loadTextIcon(context, items, textView, defaultText);
        } else if (items.getAdType() == 2) {
            loadBackground(context, items, backgroundViews, adStyle, style);
        } else if (items.getAdType() == 3) {
            loadIconView(context, items, containerView);
        }
    }

    /**
     * Returns true when the {@link AdData} has a model map that is empty.
     */
    private static boolean isModelEmpty(AdData adData) {
        // Only a present but empty map counts as empty. A null map returns false, and
        // applyAllModelContent then catches it through getModelMap.
        return adData != null && adData.getCreative() != null
                && adData.getCreative().getKeyedConfigMap() != null
                && adData.getCreative().getKeyedConfigMap().size() == 0;
    }

    /**
     * Retrieves the model map from adData.
     */
    private static HashMap<Integer, CategoryInfo> getModelMap(AdData adData) {
        if (adData == null) {
            return null;
        }
        // A null adData or a null creative yields null, which callers treat like an empty map.
        CreativeInfo container = adData.getCreative();
        if (container != null) {
            return container.getKeyedConfigMap();
        }
        return null;
    }

    /**
     * Loads the model's icon asynchronously and sets the rendered background on the view,
     * falling back to the locally loaded icon.
     */
    public static void loadBackground(final Context context, final CategoryInfo model,
            final View backgroundViews, final AdImageUtil.AdStyle adStyle, final int style) {
        if (model == null || context == null || backgroundViews == null) {
            return;
        }
        // With no image name there is nothing to fetch, so the local icon is drawn immediately.
        if (TextUtils.isEmpty(model.getName())) {
            drawViewBackground(context, model, backgroundViews, adStyle, style);
        } else {
            // The callback runs after the fetch finishes, so the view's width and height are read
            // then, not now.
            loadImage(model.getName(), new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // 16 is used as the corner radius when adStyle is ALL_CORNERS.
                    setAdBackground(context, model, backgroundViews, bitmap, 16, adStyle, style);
                }

                @Override
                public void onError(VivoAdError error) {
                    // On a failed fetch, the locally loaded icon is drawn instead.
                    applyBackground(context, model, backgroundViews, adStyle, style);
                }
            });
        }
    }

    /**
     * Retrieves a {@link CategoryInfo} by its type ID.
     */
    private static CategoryInfo getModelByType(AdData adData, int type) {
        HashMap<Integer, CategoryInfo> modelMap = getModelMap(adData);
        // A null or empty map returns null. A missing key also gives null, which every loader
        // treats as nothing to draw.
        if (modelMap == null || modelMap.size() == 0) {
            return null;
        }
        return modelMap.get(type);
    }

    /**
     * Loads the model's icon asynchronously and sets it on a view container.
     */
    public static void loadIconView(final Context context, final CategoryInfo model,
            final BaseAdView containerView) {
        if (model == null || containerView == null) {
            return;
        }
        // Same pattern as loadBackground: an empty name goes straight to the local icon.
        if (TextUtils.isEmpty(model.getName())) {
            fillIconView(context, model, containerView);
        } else {
            loadImage(model.getName(), new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // The fetched bitmap is set as is, without resizing to the mode's dimensions.
                    containerView.setIcon(model.getMode(), bitmap);
                    containerView.invalidate();
                }

                @Override
                public void onError(VivoAdError error) {
                    setIconView(context, model, containerView);
                }
            });
        }
    }

    /**
     * Loads the background with the default style.
     */
    public static void applyDefaultBackground(Context context, CategoryInfo model, View backgroundViews) {
        // Style 1 selects the 206 or 207 by 90 dp icon size and the matching offsets.
        loadBackground(context, model, backgroundViews, AdImageUtil.AdStyle.ALL_CORNERS, 1);
    }

    /**
     * Replaces a missing or empty array with an empty one.
     */
    private static void initEmptyArray(CategoryInfo model) {
        int[] positions = model.getCategoryIds();
        if (positions == null || positions.length == 0) {
            model.setCategoryIds(new int[]{});
        }
    }

    /**
     * Loads a text icon asynchronously and assigns it to a TextView.
     */
    public static void loadTextIcon(final Context context, final CategoryInfo model,
            final TextView textView, final String label) {
        // Empty labels are never shown, so nothing is done, not even the icon load.
        if (textView == null || TextUtils.isEmpty(label)) {
            return;
        }
        // Showing the plain label first means text appears even when there is no entry, the fetch
        // is still pending, or it fails.
        setTextIfNotEmpty(textView, label);
        if (model == null) {
            return;
        }
        if (TextUtils.isEmpty(model.getName())) {
            drawTextIcon(context, model, textView, label);
        } else {
            loadImage(model.getName(), new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    SpannableStringBuilder builder = createIconText(context, label, bitmap,
                            model.getMode() == 2 ? 31.0F : 27.34F, 15.0F, 0, 4);
                    setTextSafely(textView, builder);
                }

                @Override
                public void onError(VivoAdError error) {
                    setTextWithIcon(context, model, textView, label);
                }
            });
        }
    }

    private static void loadImage(String url, ImageLoadListener imageLoadListener) {
        // All remote icons go through the shared ImageLoader instance, and results arrive only
        // through the listener.
        ImageLoader.getInstance().load(url, imageLoadListener);
    }

    /**
     * Applies the text model for a {@link TextView}.
     */
    public static void applyModelText(Context context, AdData adData, TextView textView,
            String defaultText) {
        // Key 1 holds the label-icon entry; when it is missing, the plain default text is still
        // shown.
        CategoryInfo modelByType = getModelByType(adData, 1);
        loadTextIcon(context, modelByType, textView, defaultText);
    }

    private static void setTextIfNotEmpty(TextView textView, CharSequence text) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }
        textView.setText(text);
    }

    /**
     * Applies the background model for a {@link View}.
     */
    public static void applyModelBackground(Context context, AdData adData, View backgroundViews) {
        // Key 2 holds the background entry, which is drawn with ALL_CORNERS and style 1.
        CategoryInfo modelByType = getModelByType(adData, 2);
        applyDefaultBackground(context, modelByType, backgroundViews);
    }

    /**
     * Applies the corner-mark model for a {@link BaseAdView}.
     */
    public static void applyModelView(Context context, AdData adData, BaseAdView containerView) {
        // Key 3 holds the corner-mark entry.
        CategoryInfo modelByType = getModelByType(adData, 3);
        loadIconView(context, modelByType, containerView);
    }

    /**
     * Returns the target icon size for the given model and style.
     */
    private static int[] getIconBounds(CategoryInfo model, int style) {
        // An unmatched mode or style leaves both values at 0, which applyFittedBackground reads as
        // no scaling. Example: mode 1 with style 0 gives 207 by 90, and style 2 gives 285 by 127
        // for either mode.
        int[] dp = new int[2];
        if (model.getMode() == 2) {
            if (2 == style) {
                dp[0] = 285;
                dp[1] = 127;
            } else if (1 == style || style == 0) {
                dp[0] = 206;
                dp[1] = 90;
            }
        } else if (model.getMode() == 1) {
            if (2 == style) {
                dp[0] = 285;
                dp[1] = 127;
            } else if (1 == style || style == 0) {
                dp[0] = 207;
                dp[1] = 90;
            }
        }
        return dp;
    }

    /**
     * Applies all model attributes at once: text icon, background, and corner-mark view.
     */
    public static void applyModelContent(Context context, AdData adData, TextView textView,
                                         String defaultText, BaseAdView containerView, View backgroundViews) {
        // The background entry is drawn with ALL_CORNERS and style 1.
        applyAllModelContent(context, adData, textView, defaultText, containerView, backgroundViews, AdImageUtil.AdStyle.ALL_CORNERS, 1);
    }

    /**
     * Applies all model attributes at once: text icon, background, and corner-mark view.
     */
    public static void applyAllModelContent(Context context, AdData adData, TextView textView,
                                            String defaultText, BaseAdView containerView, View backgroundViews, AdImageUtil.AdStyle adStyle, int style) {
        // Stops early for a present but empty map; a null map is caught by the check below.
        if (context == null || isModelEmpty(adData)) {
            return;
        }
        HashMap<Integer, CategoryInfo> modelMap = getModelMap(adData);
        if (modelMap == null || modelMap.size() == 0) {
            return;
        }
        // Keys 1 and 3 get a null style and 0 because only the background path reads them. Each
        // entry is still routed by its own ad type.
        dispatchByAdType(context, modelMap.get(1),
                textView, defaultText, containerView, backgroundViews, null, 0);
        // Only the key-2 entry receives the caller's corner style and icon style.
        dispatchByAdType(context, modelMap.get(2),
                textView, defaultText, containerView, backgroundViews, adStyle, style);
        dispatchByAdType(context, modelMap.get(3),
                textView, defaultText, containerView, backgroundViews, null, 0);
    }

    /**
     * Iterates all entries in the {@link AdData} model map and collects the joined
     * display types and the icon style of the first entry.
     */
    private static String[] collectModelInfo(AdData adData) {
        // adType collects every non-null entry's ad type, each followed by a decoded separator.
        // infoFrom keeps only the mode of the first non-null entry in the map's iteration order.
        StringBuilder adType = new StringBuilder();
        StringBuilder infoFrom = new StringBuilder();
        if (adData != null && adData.getCreative() != null
                && adData.getCreative().getKeyedConfigMap() != null) {
            Collection<CategoryInfo> models = adData.getCreative().getKeyedConfigMap().values();
            for (CategoryInfo model : models) {
                if (model == null) {
                    continue;
                }
                adType.append(model.getAdType());
                adType.append(ByteStringDecoder.decode(new byte[]{}, 126));
                // Example: entries with ad types 1 and 2 and modes 2 and 1, visited in that order,
                // leave infoFrom as "2".
                if (infoFrom.length() == 0) {
                    infoFrom.append(model.getMode());
                }
            }
            if (adType.length() != 0) {
                // Only the last character is dropped after the loop, trimming what was appended
                // after the final type.
                adType.deleteCharAt(adType.length() - 1);
            }
        }

        // Returns null when the map is missing or holds only null entries, so fillModelParams then
        // adds nothing.
        if (adType.length() != 0) {
            return new String[]{adType.toString(), infoFrom.toString()};
        }
        return null;
    }

    /**
     * Renders the ad background bitmap with the locally loaded icon.
     */
    private static Bitmap renderAdBitmap(Context context, View backgroundViews, float advRadius, CategoryInfo model, int style) {
        // A null icon makes the overlay step load the local icon file for this mode and style.
        return renderAdBitmapOverlay(context, backgroundViews, advRadius, model, null, style);
    }

    /**
     * Renders the ad background bitmap and overlays an icon at the top-right.
     */
    private static Bitmap renderAdBitmapOverlay(Context context, View backgroundViews, float advRadius, CategoryInfo model,
                                                Bitmap icon, int style) {
        if (context == null || model == null || backgroundViews == null) {
            return null;
        }
        Drawable drawable = null;
        Bitmap target = null;
        Canvas canvas = null;
        try {
            // The view's current size sets the bitmap size, so this relies on the view having been
            // laid out.
            int width = backgroundViews.getWidth();
            int height = backgroundViews.getHeight();
            // advRadius and the category ids shape the drawable, which is then drawn over the
            // whole bitmap.
            drawable = AdImageUtil.createBackgroundDrawable(context, advRadius, model.getCategoryIds(), width, height);
            target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(target);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);

            // The local file is loaded only when no bitmap was supplied.
            if (icon == null) {
                icon = DrawableLoader.loadBitmap(context, getIconFileName(model, style));
            }

            if (icon != null && !icon.isRecycled()) {
                // positions[0] is the gap from the right edge and positions[1] the gap from the
                // top. Example: a 600 px wide bitmap, a 200 px icon and a 60 px right gap place
                // the icon at x 340.
                int[] iconPosition = getIconPadding(context, model, style);
                canvas.drawBitmap(icon, width - icon.getWidth() - iconPosition[0], iconPosition[1], null);
            }
        } catch (OutOfMemoryError e) {
            // On running out of memory, the partial bitmap and the icon are recycled and null is
            // returned, so callers skip setting a background.
            recycleResources(drawable, canvas, target, icon);
            target = null;
            System.gc();
        } finally {
            // Runs on every path: the drawable's callback is cleared and the icon is recycled
            // after drawing, whether it was supplied or loaded here, while the result bitmap is
            // kept.
            recycleResources(drawable, canvas, null, icon);
        }
        return target;
    }

    /**
     * The canvas needs no release, so only the drawable and the two bitmaps are handled;
     * recycleBitmap skips null bitmaps.
     */
    private static void recycleResources(Drawable drawable, Canvas canvas, Bitmap result, Bitmap iconBitmap) {
        if (drawable != null) {
            drawable.setCallback(null);
        }
        recycleBitmap(result);
        recycleBitmap(iconBitmap);
    }

    /**
     * Returns the name of the overlay icon to load for the given model and style.
     */
    private static String getIconFileName(CategoryInfo model, int style) {
        // An unmatched mode or style returns the empty string, in the same cases where
        // getIconBounds and getIconPadding return zeros.
        String str = "";
        if (model.getMode() == 2) {
            if (2 == style) {
                str = ByteStringDecoder.decode(new byte[]{}, 158);
            } else if (1 == style || style == 0) {
                str = StringDecryptor.decrypt(new byte[]{}, 221);
            }
        } else if (model.getMode() == 1) {
            if (2 == style) {
                str = StringDecryptor.decrypt(new byte[]{}, 218);
            } else if (1 == style || style == 0) {
                str = StringDecryptor.decrypt(new byte[]{}, 60);
            }
        }
        return str;
    }

    /**
     * Returns the icon's right and top offsets in pixels for the given model and style.
     */
    private static int[] getIconPadding(Context context, CategoryInfo model, int style) {
        // Offsets in dp: mode 2 uses 30/23 for style 2 and 20.79/11.04 for styles 0 and 1, while
        // mode 1 uses 25/24 and 20.77/11.0. Any other combination leaves both at 0 px.
        float left = 0;
        float top = 0;
        int[] positions = new int[2];
        if (model.getMode() == 2) {
            if (2 == style) {
                left = 30.0F;
                top = 23.0F;
                positions[0] = DisplayUtils.dpToPx(context, left);
                positions[1] = DisplayUtils.dpToPx(context, top);
            } else if (1 == style || style == 0) {
                left = 20.79F;
                top = 11.04F;
                positions[0] = DisplayUtils.dpToPx(context, left);
                positions[1] = DisplayUtils.dpToPx(context, top);
            }
        } else if (model.getMode() == 1) {
            if (2 == style) {
                left = 25.0F;
                top = 24.0F;
                positions[0] = DisplayUtils.dpToPx(context, left);
                positions[1] = DisplayUtils.dpToPx(context, top);
            } else if (1 == style || style == 0) {
                left = 20.77F;
                top = 11.0F;
                positions[0] = DisplayUtils.dpToPx(context, left);
                positions[1] = DisplayUtils.dpToPx(context, top);
            }
        }
        return positions;
    }

    /**
     * Puts the collected display types and icon style of the model map into the given map.
     */
    public static void fillModelParams(AdData adData, Map<String, String> map) {
        // Both entries are added only when at least one non-null entry exists, and in that case
        // the given map must be non-null.
        String[] infoFromAndType = collectModelInfo(adData);
        if (infoFromAndType != null) {
            String adType = infoFromAndType[0];
            map.put(ByteStringDecoder.decode(new byte[]{}, 70), adType);
            String infoFrom = infoFromAndType[1];
            map.put(ByteStringDecoder.decode(new byte[]{}, 34), infoFrom);
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Null and already-recycled bitmaps are ignored, so calling this twice on the same bitmap
        // has no further effect.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void recycleBitmapIfDifferent(Bitmap bitmap, Bitmap source) {
        // Recycles the source only when a distinct bitmap replaced it. Passing the same object, as
        // scaleBitmap returns for matching sizes, keeps the source alive.
        if (bitmap != source && source != null && !source.isRecycled()) {
            source.recycle();
        }
    }
}
