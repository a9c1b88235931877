/*
 * Holds layout and timing values for showing an ad: show duration, delay, title size, base width
 * and height, padding and a scale factor. The JSON constructor reads the first seven with
 * fallbacks equal to the field initializers; the no-arg constructor keeps those initializers. The
 * scaled size getters multiply the base size by the scale factor only when it is at least 0.01.
 * The interactive component settings are never parsed and hold only what their setters put in, 0
 * otherwise.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class AdDisplayConfig implements Serializable {
    /**
     * Initial values: base 10 by 10, delay 100, padding 5 on each axis, scale 0, show duration
     * 500, title size 15.
     */
    private float baseHeight = 10.0f;
    private float baseWidth = 10.0f;
    private long delay = 100;
    private float paddingX = 5.0f;
    private float paddingY = 5.0f;
    private float scaleFactor = 0.0f;
    private long showDuration = 500;
    private float titleSize = 15.0f;

    /**
     * Each third argument matches the field initializer, so a missing key leaves the same value a
     * no-arg instance would have; the scale factor is not read here.
     */
    public AdDisplayConfig(JSONObject json){
        this.showDuration = JsonParserUtil.getLong(StringDecryptor.decrypt(new byte[0], 142), json, 500L);
        this.delay = JsonParserUtil.getLong(StringDecryptor.decrypt(new byte[0], 99), json, 100L);
        this.titleSize = JsonParserUtil.getFloat(StringDecryptor.decrypt(new byte[0], 48), json, 15.0f);
        this.baseWidth = JsonParserUtil.getFloat(StringDecryptor.decrypt(new byte[0], 234), json, 10.0f);
        this.baseHeight = JsonParserUtil.getFloat(StringDecoder.decode(new byte[0], 174), json, 10.0f);
        this.paddingX = JsonParserUtil.getFloat(StringDecryptor.decrypt(new byte[0], 5), json, 5.0f);
        this.paddingY = JsonParserUtil.getFloat(StringDecryptor.decrypt(new byte[0], 153), json, 5.0f);
    }

    public float getTitleSize() {
        return this.titleSize;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getShowDuration() {
        return this.showDuration;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * Any scale below 0.01, including the initial 0 and negatives, means unscaled: baseWidth 10
     * with scale 0.005 gives 10, with scale 1.5 gives 15.
     */
    public float getScaledWidth() {
        if (this.scaleFactor < 0.01d) {
            return this.baseWidth;
        }
        return this.baseWidth * this.scaleFactor;
    }

    public float getBaseHeight() {
        return this.baseHeight;
    }

    public float getBaseWidth() {
        return this.baseWidth;
    }

    public float getPaddingY() {
        return this.paddingY;
    }

    public long getDelay() {
        return this.delay;
    }

    public void setShowDuration(long showDuration) {
        this.showDuration = showDuration;
    }

    public void setPaddingX(float paddingX) {
        this.paddingX = paddingX;
    }

    public void setBaseHeight(float baseHeight) {
        this.baseHeight = baseHeight;
    }

    /**
     * Uses the same 0.01 cutoff as getScaledWidth: baseHeight 10 with scale 2 gives 20, with scale
     * 0 gives 10.
     */
    public float getScaledHeight() {
        if (this.scaleFactor < 0.01d) {
            return this.baseHeight;
        }
        return this.baseHeight * this.scaleFactor;
    }

    public void setPaddingY(float paddingY) {
        this.paddingY = paddingY;
    }

    public void setTitleSize(float titleSize) {
        this.titleSize = titleSize;
    }

    public float getPaddingX() {
        return this.paddingX;
    }

    public void setBaseWidth(float baseWidth) {
        this.baseWidth = baseWidth;
    }

    /**
     * Leaves every field at its initializer value, with the interactive component settings at 0.
     */
    public AdDisplayConfig() {
    }

    // The settings of a template's interactive component: its swipe threshold
    // (slopRange, the gesture range), the shake's range (version), the shake interval (slopSmall), the
    // loop delay (displayTime), and distances of its layout.
    private long displayTime;
    private long slopSmall;
    private float slopRange;
    private float version;
    private float titleBottom;
    private float disLen;
    private float swipeLimit;

    /**
     * Only forwards to setScaleFactor, so either setter changes what the scaled size getters
     * return.
     */
    public void setScale(float scale) {
        setScaleFactor(scale);
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public long getSlopSmall() {
        return slopSmall;
    }

    public void setSlopSmall(long slopSmall) {
        this.slopSmall = slopSmall;
    }

    public void setSlopRange(float slopRange) {
        this.slopRange = slopRange;
    }

    /**
     * Returns the value stored by setSlopRange.
     */
    public float getGestureRange() {
        return slopRange;
    }

    public float getVersion() {
        return version;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    public float getTitleBottom() {
        return titleBottom;
    }

    public void setTitleBottom(float titleBottom) {
        this.titleBottom = titleBottom;
    }

    public float getDisLen() {
        return disLen;
    }

    public void setDisLen(float disLen) {
        this.disLen = disLen;
    }

    public float getSwipeLimit() {
        return swipeLimit;
    }

    public void setSwipeLimit(float swipeLimit) {
        this.swipeLimit = swipeLimit;
    }
}
