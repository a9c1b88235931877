package com.vivo.ad.dialog;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.util.AdInfoUtils;

// The material the feed dialog shows: the ad's image and icon as loaded, its title and description, its style
// (20: an app's icon, title and description over the image) and its template.
public class AdRequestInfo {
    private final Bitmap imageBitmap;
    private final Bitmap iconBitmap;
    private final String iconUrl;
    private final String title;
    private final String description;
    private final int materialType;
    private final int actionType;

    /**
     * adData must not be null. Its values are read once, here, so later changes to it do not show.
     */
    public AdRequestInfo(AdData adData, Bitmap imageBitmap, Bitmap iconBitmap) {
        this.imageBitmap = imageBitmap;
        this.iconBitmap = iconBitmap;
        this.iconUrl = adData.getIconUrl();
        this.title = AdInfoUtils.getAdTitle(adData);
        this.description = adData.getDesc();
        this.materialType = adData.getStyleType();
        this.actionType = adData.getTemplateType();
    }

    public boolean hasIcon() {
        // An icon counts as present when either the loaded bitmap or a URL exists.
        return iconBitmap != null || !TextUtils.isEmpty(iconUrl);
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }

    public boolean hasDescription() {
        return !TextUtils.isEmpty(description);
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    // A GIF icon is loaded from its URL; any other is shown from its bitmap.
    public boolean isGifIcon() {
        // Case is ignored, so ".GIF" matches. A URL with a query after ".gif" does not match.
        return iconUrl != null && iconUrl.toLowerCase().endsWith(".gif");
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getActionType() {
        return actionType;
    }
}
