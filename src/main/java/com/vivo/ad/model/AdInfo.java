/*
 * Describes an ad's template from JSON: title, template type, ad type, portrait, landscape and
 * icon materials as LayoutInfo, and an AdDisplayConfig. Nested objects are only built when their
 * key yields a JSON object, so each may be null. The static type predicates sort template type
 * numbers into groups, and isMaterialValid checks that the materials a given type needs are
 * present and size-valid.
 */
package com.vivo.ad.model;

import android.text.TextUtils;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class AdInfo implements Serializable {

    /**
     * -1 marks an unset type; isValidTemplateType and every other type predicate return false for
     * it.
     */
    private int templateType = -1;
    private String title;

    private int adType;
    private LayoutInfo portraitMaterial;
    private LayoutInfo landscapeMaterial;
    private LayoutInfo iconMaterial;

    private AdDisplayConfig displayConfig;
    public AdInfo(JSONObject json) {

        this.title = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 137), json);
        this.templateType = JsonParserUtil.getInt(StringDecryptor.decrypt(new byte[0], 22), json, -1);

        // When the parser returns null, the field stays null, and isMaterialValid treats that
        // material as absent.
        JSONObject dataObject = JsonParserUtil.getObject(StringDecoder.decode(new byte[0], 84), json);
        if (dataObject != null) {
            this.portraitMaterial = new LayoutInfo(dataObject);
        }

        JSONObject dataObject1 = JsonParserUtil.getObject(StringDecoder.decode(new byte[0], 11), json);
        if (dataObject1 != null) {
            this.landscapeMaterial = new LayoutInfo(dataObject1);
        }

        JSONObject dataObjectt = JsonParserUtil.getObject(StringDecryptor.decrypt(new byte[0], 195), json);
        if (dataObjectt != null) {
            this.iconMaterial = new LayoutInfo(dataObjectt);
        }

        // Without this object getDisplayConfig returns null, which AdViewSize checks before
        // reading sizes from it.
        JSONObject displayConfigObject = JsonParserUtil.getObject(StringDecryptor.decrypt(new byte[0], 132), json);
        if (displayConfigObject != null) {
            displayConfig = new AdDisplayConfig(displayConfigObject);
        }

        adType = JsonParserUtil.getInt(StringDecoder.decode(new byte[0], 189), json);
    }

    public AdInfo() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LayoutInfo getPortraitMaterial() {
        return portraitMaterial;
    }

    public LayoutInfo getLandscapeMaterial() {
        return landscapeMaterial;
    }

    public int getAdType() {
        return adType;
    }

    public void setLandscapeMaterial(LayoutInfo landscapeMaterial) {
        this.landscapeMaterial = landscapeMaterial;
    }

    public LayoutInfo getIconMaterial() {
        return iconMaterial;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public AdDisplayConfig getDisplayConfig() {
        return displayConfig;
    }

    public void setDisplayConfig(AdDisplayConfig displayConfig) {
        this.displayConfig = displayConfig;
    }

    /**
     * Alias pair for the display config accessors; both pairs use the same field.
     */
    public AdDisplayConfig getAdDisplayConfig() {
        return getDisplayConfig();
    }

    public void setAdDisplayConfig(AdDisplayConfig displayConfig) {
        setDisplayConfig(displayConfig);
    }

    public int getTemplateType() {
        return templateType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isTemplateValid() {
        return isValidTemplateType(this.templateType);
    }

    public boolean isVideoTemplate() {
        return isVideoType(this.templateType);
    }

    public boolean isNativeTemplate() {
        return isNativeType(this.templateType);
    }

    public boolean isInteractionTemplate() {
        return isInteractionType(this.templateType);
    }

    /**
     * An empty or null title fails at once. Types 0, 4 and 7 need size-valid portrait and
     * landscape materials; types 1 and 2 need a size-valid portrait material plus a non-null icon
     * material; types 3, 5, 6 and 9 need only a size-valid portrait material. Any other type,
     * including -1, returns false: type 4 with a valid portrait but null landscape gives false.
     */
    public boolean isMaterialValid() {
        boolean valid = false;
        if (TextUtils.isEmpty(this.title)) {
            return false;
        }
        int i = this.templateType;
        if (i != 0 && i != 4 && i != 7) {
            if (i == 1 || i == 2) {
                LayoutInfo layoutInfo = this.portraitMaterial;
                // The icon material only has to be non-null; its size is not checked.
                return (layoutInfo == null || !layoutInfo.isSizeValid() || this.iconMaterial == null) ? false : true;
            } else if (i != 3 && i != 5) {
                // Reached for every type other than 0, 1, 2, 3, 4, 5 and 7: types 6 and 9 check
                // the portrait material, all others fall through to false.
                return i == 6 ? this.portraitMaterial != null && this.portraitMaterial.isSizeValid() : i == 9 && (this.portraitMaterial != null && this.portraitMaterial.isSizeValid());
            } else {
                LayoutInfo layoutInfo2 = this.portraitMaterial;
                return layoutInfo2 != null && layoutInfo2.isSizeValid();
            }
        } else {
            LayoutInfo layoutInfo3 = this.portraitMaterial;
            if (layoutInfo3 != null && layoutInfo3.isSizeValid()) {
                LayoutInfo layoutInfo4 = this.landscapeMaterial;
                if (layoutInfo4 != null && layoutInfo4.isSizeValid()) {
                    valid = true;
                }
            }
            return valid;
        }
    }

    /**
     * Types 1, 2, 3, 5 and 6 are outside this set even though isMaterialValid handles them.
     */
    public static boolean isValidTemplateType(int templateType) {
        return templateType == 0 || templateType == 4 || templateType == 7 || templateType == 9;
    }

    public static boolean isVideoType(int templateType) {
        return templateType == 5;
    }

    public static boolean isNativeType(int templateType) {
        // Types 4 and 7 count as both native and valid; type 3 is native but not valid.
        return templateType == 3 || templateType == 4 || templateType == 7;
    }

    public static boolean isInteractionType(int templateType) {
        return templateType == 1 || templateType == 2 || templateType == 9;
    }
    public boolean isBannerTemplate() {
        return this.templateType == 6;
    }
}
