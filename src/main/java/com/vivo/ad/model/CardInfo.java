/*
 * Holds a card's title, subtitle, image URL and link URL. Each is read as a string from a JSON
 * object in the constructor and then only returned by getters, as no setters exist.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class CardInfo implements Serializable {

    /**
     * The JSON keys are produced at run time by StringDecoder.decode and StringDecryptor.decrypt
     * rather than written as literals.
     */
    public CardInfo(JSONObject jsonObject) {
        this.title = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 199), jsonObject);
        this.subtitle = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 16), jsonObject);
        this.imageUrl = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 137), jsonObject);
        this.linkUrl = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 240), jsonObject);
    }

    private String imageUrl;
    private String title;
    private String linkUrl;
    private String subtitle;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
