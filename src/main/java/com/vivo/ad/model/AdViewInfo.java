/*
 * Parses an ad view's size, corner radius, image size and text fields from a JSON object, and
 * turns the dp sizes into pixels for layout. Callers can fill gaps with applyDefaults, then read
 * pixel sizes through getWidthPx, getHeightPx, resolveWidth or resolveHeight. Those methods pass
 * zero and negative values through unconverted instead of scaling them. The numeric fields are
 * read with 0 as the parser default, and isIncomplete and hasImageSize test for those zeros.
 */
package com.vivo.ad.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.util.DisplayUtils;

import java.io.Serializable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class AdViewInfo implements Serializable {
    private String title;
    private String brandName;
    private float radius;
    private float height;
    private float width;
    private float imageWidth;
    private float imageHeight;
    private String iconUrl;
    private String buttonText;
    private String actionUrl;

    public AdViewInfo(JSONObject jsonObject) {
        title = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 3), jsonObject);
        brandName = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 82), jsonObject);
        // The radius is read with getInt and then widened into the float field.
        radius = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 186), jsonObject, 0);
        height = JsonParserUtil.getFloat(StringDecoder.decode(new byte[]{}, 103), jsonObject, 0f);
        width = JsonParserUtil.getFloat(StringDecryptor.decrypt(new byte[]{}, 34), jsonObject, 0f);
        imageWidth = JsonParserUtil.getFloat(StringDecoder.decode(new byte[]{}, 154), jsonObject, 0f);
        imageHeight = JsonParserUtil.getFloat(StringDecoder.decode(new byte[]{}, 254), jsonObject, 0f);
        iconUrl = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 145), jsonObject);
        buttonText = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 234), jsonObject);
        actionUrl = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 211), jsonObject);
    }

    /**
     * Returns {max(w, width), max(height, h), imageHeight, imageWidth}, each truncated to int,
     * with the image height before the image width. For example, w=300, width=320.5, h=100 and
     * height=50 give 320 and 100 as the first two entries.
     */
    public int[] measure(int w, int h) {
        return new int[]{(int) Math.max(w, width), (int) Math.max(height, h), (int) imageHeight, (int) imageWidth};
    }

    public String getBrandName() {
        return brandName;
    }

    public float getRadius() {
        return radius;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    /**
     * True only when both image dimensions are non-zero, so a field left at 0 counts as unset.
     */
    public boolean hasImageSize() {
        return imageWidth != 0 && imageHeight != 0;
    }

    /**
     * Zero width, height or radius, or an empty brand name or title, marks the info incomplete.
     * applyDefaults can fill all of these except the title.
     */
    public boolean isIncomplete() {
        return width == 0 || height == 0 || radius == 0 || TextUtils.isEmpty(brandName) || TextUtils.isEmpty(title);
    }

    @NonNull
    @Override
    public String toString() {
        return StringDecryptor.decrypt(new byte[]{}, 249) +
                width +
                StringDecryptor.decrypt(new byte[]{}, 242) +
                width +
                StringDecoder.decode(new byte[]{}, 193) +
                imageHeight +
                StringDecoder.decode(new byte[]{}, 58) +
                imageWidth +
                StringDecoder.decode(new byte[]{}, 51) +
                brandName +
                StringDecoder.decode(new byte[]{}, 219) +
                radius +
                StringDecoder.decode(new byte[]{}, 200) +
                title +
                StringDecryptor.decrypt(new byte[]{}, 48) +
                iconUrl +
                StringDecryptor.decrypt(new byte[]{}, 93) +
                buttonText +
                StringDecryptor.decrypt(new byte[]{}, 43) +
                actionUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * A positive width is treated as dp and converted with DisplayUtils.dpToPx. Zero or negative
     * values are returned truncated, without conversion.
     */
    public int getWidthPx(Context context) {
        if (width > 0) {
            return DisplayUtils.dpToPx(context, width);
        } else {
            return (int) width;
        }
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * Follows the same rule as getWidthPx, applied to the image height.
     */
    public float getImageHeightPx(Context context) {
        if (imageHeight > 0) {
            return DisplayUtils.dpToPx(context, imageHeight);
        } else {
            return (int) imageHeight;
        }
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getHeightPx(Context context) {
        if (height > 0) {
            return DisplayUtils.dpToPx(context, height);
        } else {
            return (int) height;
        }
    }

    /**
     * A zero width falls back to defaultDp, which is converted only if positive. A negative width
     * is returned unconverted, and a positive one is converted from dp. For example, width 0 with
     * defaultDp 48 gives dpToPx(48), and width -2 gives -2.
     */
    public int resolveWidth(Context context, float defaultDp) {
        if (width == 0) {
            if (defaultDp > 0) {
                return DisplayUtils.dpToPx(context, defaultDp);
            } else {
                return (int) defaultDp;
            }
        } else if (width < 0) {
            return (int) width;
        } else {
            return DisplayUtils.dpToPx(context, width);
        }
    }

    /**
     * Follows the same rules as resolveWidth, applied to the height.
     */
    public int resolveHeight(Context context, float defaultDp) {
        if (height == 0) {
            if (defaultDp > 0) {
                return DisplayUtils.dpToPx(context, defaultDp);
            } else {
                return (int) defaultDp;
            }
        } else if (height < 0) {
            return (int) height;
        } else {
            return DisplayUtils.dpToPx(context, height);
        }
    }

    /**
     * Replaces only a zero width, height or radius and an empty brand name with the given
     * defaults. Values already set, including negative sizes, are kept. The title has no default,
     * so isIncomplete can still be true afterwards.
     */
    public void applyDefaults(int defaultWidth, int defaultHeight, float defaultRaius, String defaultBrandName) {
        setWidth(width == 0 ? defaultWidth : width);
        setHeight(height == 0 ? defaultHeight : height);
        setRadius(radius == 0 ? defaultRaius : radius);
        setBrandName(!TextUtils.isEmpty(brandName) ? brandName : defaultBrandName);
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
