/*
 * Holds an element's width, height and x/y offsets, read from JSON with -1 as the fallback, and
 * returns them scaled by one of three separately set factors. The scale factor drives the
 * getScaled* getters and getLeft/getTop/getWidth/getHeight. scaleW and scaleH drive the *ByW and
 * *ByH getters. Until a factor is set above about 0.01, each getter returns the raw value.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class LayoutInfo implements Serializable {
    /**
     * -1 marks an unset dimension or offset. isOffsetValid and isSizeValid reject any negative
     * value.
     */
    private float width = -1f;
    private float height = -1f;
    private float offsetX = -1f;
    private float offsetY = -1f;

    /**
     * 0 means no scaling, and the getters treat any factor at or below about 0.01 the same way.
     */
    private float scale = 0f;
    private float scaleW = 0f;
    private float scaleH = 0f;

    public LayoutInfo(JSONObject jsonObject) {
        width = JsonParserUtil.getFloat(StringDecoder.decode(new byte[]{}, 9), jsonObject, -1f);
        height = JsonParserUtil.getFloat(StringDecoder.decode(new byte[]{}, 215), jsonObject, -1f);
        offsetX = JsonParserUtil.getFloat(StringDecryptor.decrypt(new byte[]{}, 136), jsonObject, -1f);
        offsetY = JsonParserUtil.getFloat(StringDecryptor.decrypt(new byte[]{}, 128), jsonObject, -1f);
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * For example, width 200 with scale 1.5 returns 300, while scale 0 or 0.005 returns 200.
     */
    public float getScaledWidth() {
        if (scale <= 0.01) {
            return width;
        }
        return width * scale;
    }

    public float getScaledHeight() {
        if (scale <= 0.01) {
            return height;
        }
        return height * scale;
    }

    public float getScaledOffsetX() {
        if (scale <= 0.01) {
            return offsetX;
        }
        return offsetX * scale;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * Uses scaleW rather than scale, so offsetX 40 with scaleW 0.5 gives 20.
     */
    public float getOffsetXScaledByW() {
        if (scaleW < 0.01) {
            return offsetX;
        }
        return offsetX * scaleW;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public boolean isOffsetValid() {
        return !(offsetY < 0 || offsetX < 0);
    }

    /**
     * Unlike isOffsetValid, this also requires a non-negative width and height, so a -1 left in
     * any of the four fields fails it.
     */
    public boolean isSizeValid() {
        return !(width < 0 || height < 0 || offsetY < 0 || offsetX < 0);
    }

    public float getScaledOffsetY() {
        if (scale < 0.01) {
            return offsetY;
        }
        return offsetY * scale;
    }

    public float getOffsetYScaledByH() {
        if (scaleH < 0.01) {
            return offsetY;
        }
        return offsetY * scaleH;
    }

    public float getWidthScaledByW() {
        if (scaleW <= 0.01) {
            return width;
        }
        return width * scaleW;
    }

    public float getHeightScaledByH() {
        if (scaleH <= 0.01) {
            return height;
        }
        return height * scaleH;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setScaleW(float scaleW) {
        this.scaleW = scaleW;
    }

    public void setScaleH(float scaleH) {
        this.scaleH = scaleH;
    }

    /**
     * Leaves every field at its initializer: -1 for sizes and offsets and 0 for the scales. Both
     * validity checks therefore fail until the setters run.
     */
    public LayoutInfo() {}

    // The area in the template's pixels: its offset and scaled size.
    public float getLeft() {
        return getScaledOffsetX();
    }

    public float getTop() {
        return getScaledOffsetY();
    }

    public float getWidth() {
        return getScaledWidth();
    }

    public float getHeight() {
        return getScaledHeight();
    }
}
