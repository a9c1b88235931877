/*
 * Extends AdInfo with the video's width, height and duration, and an optional layout read from a
 * nested JSON object. The layout is built only when the inherited getPortraitMaterial returns
 * non-null. isSizeValid compares that material layout against it.
 */
package com.vivo.ad.model;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class VideoInfo extends AdInfo {

    private int videoWidth;
    private int videoHeight;

    private int duration;

    private LayoutInfo sizeInfo;

    public VideoInfo(JSONObject jsonObject) {
        super(jsonObject);
        // A null JSON object skips all parsing here, leaving the ints at 0 and sizeInfo null.
        if (jsonObject != null) {
            // read but not stored
            com.vivo.ic.jsonparser.JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 91), jsonObject);
            this.videoWidth = com.vivo.ic.jsonparser.JsonParserUtil.getInt(StringDecryptor.decrypt(new byte[]{}, 100), jsonObject);
            this.videoHeight = com.vivo.ic.jsonparser.JsonParserUtil.getInt(StringDecryptor.decrypt(new byte[]{}, 180), jsonObject);
            this.duration = com.vivo.ic.jsonparser.JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 24), jsonObject);

            // read but not stored
            com.vivo.ic.jsonparser.JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 230), jsonObject);

            JSONObject sizeObj = com.vivo.ic.jsonparser.JsonParserUtil.getObject(StringDecoder.decode(new byte[]{}, 5), jsonObject);

            // Without a portrait material, sizeInfo stays null, so isSizeValid returns false.
            if (getPortraitMaterial() != null) {
                sizeInfo = new LayoutInfo(sizeObj);
            }
        }
    }

    @Override
    public boolean isInteractionTemplate() {
        // Template types 1, 2 and 9 count as interaction templates, and no other value does.
        return getTemplateType() == 1
                || getTemplateType() == 2
                || getTemplateType() == 9;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public LayoutInfo getSizeInfo() {
        return sizeInfo;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Valid only when both layouts exist, both have non-negative offsets, and the material's
     * scaled offsets are at or before the container's on both axes. For example, a material x of
     * 10 against a container x of 20 passes, while 30 against 20 fails.
     */
    public boolean isSizeValid() {

        LayoutInfo materialSizeInfo = getPortraitMaterial();
        LayoutInfo containerSizeInfo = getSizeInfo();
        return materialSizeInfo != null && materialSizeInfo.isOffsetValid()
                && containerSizeInfo != null && containerSizeInfo.isOffsetValid()
                && materialSizeInfo.getScaledOffsetX() <= containerSizeInfo.getScaledOffsetX()
                && materialSizeInfo.getScaledOffsetY() <= containerSizeInfo.getScaledOffsetY();
    }


    public String getTag() {
        return getTitle();
    }

    /**
     * True for a non-null, non-empty title, which is also what getTag returns.
     */
    public boolean isTagged() {
        return getTitle() != null && getTitle().length() > 0;
    }
}
