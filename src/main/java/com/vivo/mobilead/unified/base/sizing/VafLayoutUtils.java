/*
 * Static helpers for virtual-view ads that keep no state. parseRect reads a four-value rectangle
 * string into a LayoutInfo, and rpToPx converts rp units to pixels. getActionParamString reads one
 * field from a view's JSON action parameter, and getScaleRatio works out a width-to-screen-height
 * scale for templates. parseRect calls rpToPx for items in rp, and getScaleRatio uses
 * getSizeByType for each template's minimum width.
 */
package com.vivo.mobilead.unified.base.sizing;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.ad.model.LayoutInfo;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.framework.ViewManager;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.util.VVLog;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.util.DeviceUtils;
import com.vivo.mobilead.util.DisplayUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public final class VafLayoutUtils {

    /**
     * Returns null for null input, for text not wrapped in the expected delimiters, for a count
     * other than four, or for any item that fails to parse. The format cases are logged first.
     */
    public static LayoutInfo parseRect(VafContext c, String value) {
        if (value != null) {
            value = value.trim();
            if (value.startsWith(StringDecoder.decrypt(
                    new byte[]{}, 7))
                    && value.endsWith(StringDecryptor.decrypt(
                            new byte[]{},
                            154))) {
                // Drops exactly one character from each end, so each delimiter checked above is
                // taken as one character.
                value = value.substring(1, value.length() - 1);
                String[] values = value.split(
                        StringDecoder.decrypt(new byte[]{}, 121));
                if (values.length != 4) {
                    VVLog.e(StringDecryptor.decrypt(
                            new byte[]{},
                            62),
                            StringDecoder.decrypt(
                                    new byte[]{},
                                    125)
                                    + values.length);
                } else {
                    // Reads each item by its suffix. One suffix keeps the parsed number
                    // unconverted, another converts it from rp through rpToPx, and an item with
                    // neither is treated as dp and converted by Utils.dp2px. Suffixed items lose
                    // their last two characters before parsing.
                    float[] valueFloat = new float[values.length];
                    try {
                        int i;
                        for (i = 0; i < values.length; i++) {
                            if (values[i].endsWith(
                                    StringDecoder.decrypt(
                                            new byte[]{}, 146))) {
                                valueFloat[i] = Float
                                        .parseFloat(values[i].substring(0,
                                                values[i].length() - 2));
                            } else if (values[i].endsWith(StringDecoder.decrypt(
                                    new byte[]{}, 169))) {
                                valueFloat[i] = rpToPx(c, Float.parseFloat(
                                        values[i].substring(0,
                                                values[i].length() - 2)));
                            } else {
                                valueFloat[i] = Utils
                                        .dp2px(Float.parseFloat(values[i]));
                            }
                        }

                        if (i == values.length) {
                            LayoutInfo layoutInfo = new LayoutInfo();
                            // The four values map in order to width, height, x offset and y
                            // offset. For example, plain items 100, 50, 0, 10 become those dp
                            // lengths converted to pixels.
                            layoutInfo.setWidth(valueFloat[0]);
                            layoutInfo.setHeight(valueFloat[1]);
                            layoutInfo.setOffsetX(valueFloat[2]);
                            layoutInfo.setOffsetY(valueFloat[3]);
                            return layoutInfo;
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                VVLog.e(StringDecryptor.decrypt(
                        new byte[]{},
                        82),
                        StringDecoder.decrypt(
                                new byte[]{},
                                174));
            }
        }
        return null;
    }

    /**
     * Without a context or view manager, the rp value is only truncated toward zero, so 12.7
     * becomes 12. Otherwise the view manager's rp2px does the conversion.
     */
    public static int rpToPx(VafContext c, double rp) {
        if (c == null) {
            return (int) (rp);
        }
        ViewManager vm = c.getViewManager();
        if (vm != null) {
            return vm.rp2px(rp);
        } else {
            return (int) (rp);
        }
    }

    public static String getActionParamString(ViewBase vb) {
        if (vb == null) {
            return "";
        }
        String actionParam = vb.getActionParam();
        // The value is checked with both the Android TextUtils and the virtual-view TextUtils, and
        // an empty result from either gives an empty string.
        if (TextUtils.isEmpty(actionParam)
                || com.vivo.advv.TextUtils.isEmpty(actionParam)) {
            return "";
        }
        // Invalid JSON or any failure in the lookup also gives an empty string, so callers never
        // see the exception.
        try {
            JSONObject jsonObject = new JSONObject(actionParam);
            String paramStr = JsonParserUtil.getString(
                    StringDecoder.decrypt(new byte[]{},
                            61),
                    jsonObject);
            return paramStr;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns a new {width, height} pair per template type. Types 3 and 4 share 240x100, and 7 is
     * the only one taller than wide at 131x292. Types 5 and 6 and any unlisted type get 240x210.
     * For example, type 2 gives {240, 125}.
     */
    public static int[] getSizeByType(int type) {
        int[] sizes = new int[] { 240, 210 };
        switch (type) {
            case 1:
                sizes = new int[] { 240, 173 };
                break;
            case 2:
                sizes = new int[] { 240, 125 };
                break;
            case 3:
                sizes = new int[] { 240, 100 };
                break;
            case 4:
                sizes = new int[] { 240, 100 };
                break;
            case 5:
                sizes = new int[] { 240, 210 };
                break;
            case 6:
                sizes = new int[] { 240, 210 };
                break;
            case 7:
                sizes = new int[] { 131, 292 };
                break;
            default:
                sizes = new int[] { 240, 210 };

        }
        return sizes;
    }

    /**
     * Returns 1 for a null argument or a zero screen height, so callers can always multiply by the
     * result.
     */
    public static float getScaleRatio(AdParams adParams, Context context,
            int templateType) {
        if (adParams == null || context == null) {
            return 1;
        }
        // Screen height in dp becomes the ratio's denominator.
        int height = DisplayUtils.pxToDip(context,
                DeviceUtils.getScreenHeight(context));

        if (height == 0) {
            return 1;
        }

        int[] sizes = getSizeByType(templateType);

        // Width is 360 unless the ad parameters carry a native express width other than -1.
        int width = 360;
        if (adParams != null && adParams.getNativeExpressWidth() != -1) {
            width = adParams.getNativeExpressWidth();
        }
        // Width is capped at the screen height, so the ratio is at most 1, or raised to the
        // template's minimum width. Example: on an 800dp-high screen, 360 gives 0.45, while
        // template 7 with width 100 is raised to 131 and gives 0.16375.
        if (width > height) {
            width = height;
        } else if (width < sizes[0]) {
            width = sizes[0];
        }
        float scale = ((float) width) / ((float) height);
        return scale;
    }
}
