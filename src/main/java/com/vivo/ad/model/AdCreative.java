/*
 * Describes one ad creative parsed from JSON: texts, image and icon links, source, duration,
 * links, click count, button text and countdown. The constructor also keeps the whole JSON as
 * text. Template type, visibility and interactivity never come from the JSON; they start at 1,
 * true and false and change only through their setters. The getLinkUrl and getFallbackUrl results
 * depend on the current template type, so a setTemplateType call changes what they return.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class AdCreative implements Serializable {
    private String buttonText;
    private int clickCount;
    private long duration;
    private String deepLinkUrl;
    private String description;

    private String fallbackUrl;
    private String iconUrl;
    private String imageUrl;

    private boolean interactive;

    private String rawJson;
    private String source;

    private String title;
    private int templateType;

    private boolean visible;
    private int countdown;

    /**
     * Defaults are assigned before parsing; description is first set to "" and then replaced by
     * whatever the parser returns for its key.
     */
    public AdCreative(JSONObject json) {
        this.interactive = false;
        this.description = "";
        this.templateType = 1;
        this.visible = true;
        // Keeps the complete source JSON as a string, so fields not modelled here can still be
        // read later through getRawJson.
        this.rawJson = json.toString();
        this.imageUrl = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[0], 219), json);
        this.source = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[0], 45), json);
        this.iconUrl = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 215), json);
        this.title = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[0], 196), json);
        // The duration read falls back to 0 and the click count read to 0.
        this.duration = JsonParserUtil.getLong(StringDecoder.decode(new byte[0], 72), json, 0L);
        this.fallbackUrl = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 144), json);
        this.deepLinkUrl = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 134), json);
        this.description = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 17), json);
        this.clickCount = JsonParserUtil.getInt(StringDecoder.decode(new byte[0], 129), json, 0);
        this.buttonText = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 26), json);
        // Countdown falls back to 5 when the parser cannot supply a value.
        this.countdown = JsonParserUtil.getInt(StringDecryptor.decrypt(new byte[0], 51), json, 5);
    }

    public String getDescription() {
        return this.description;
    }

    public String getButtonText() {
        return this.buttonText;
    }

    public String getTitle() {
        return this.title;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    /**
     * Increments the stored click count before returning it: a count parsed as 3 gives 4 on the
     * first call and 5 on the second.
     */
    public int recordClick() {
        this.clickCount++;
        return this.clickCount;
    }

    public String getRawJson() {
        return this.rawJson;
    }

    public int getTemplateType() {
        return this.templateType;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getSource() {
        return this.source;
    }

    public String getLinkUrl() {
        int i = this.templateType;
        if (i == 1) {
            return this.iconUrl;
        }
        return i == 2 ? this.title : "";
    }

    public String getFallbackUrl() {
        int i = this.templateType;
        if (i == 1) {
            return this.deepLinkUrl;
        }
        return i == 2 ? this.fallbackUrl : "";
    }

    public long getDuration() {
        return this.duration;
    }

    public int getCountdown() {
        return this.countdown;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isInteractive() {
        return this.interactive;
    }

    /**
     * Template type starts at 1 and is only changed here, never by the JSON constructor.
     */
    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    // The creative's media (video) link.
    public String getVideoUrl() {
        return this.fallbackUrl;
    }

    // The interstitial video screen: the second of the video from which its light component shows.
    private int interactionTime;

    public int getInteractionTime() {
        return this.interactionTime;
    }
}
