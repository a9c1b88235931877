/*
 * Holds a monitored ad's name, id, category, summary and two string lists parsed from JSON, with a
 * toString that joins those four texts. Several getters are second names over the same fields:
 * getSourceName returns name, getAdvertiser returns summary, and getImageUrls returns the
 * impression list. getImageUrlString gives the first entry of that list or null.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class AdMonitorInfo implements Serializable {
    private String category;
    private List<String> clickUrls;
    private String id;
    private List<String> impressionUrls;
    private String name;

    private String summary;

    /**
     * The two lists start empty, then are replaced by what getStringArray returns for their keys.
     */
    public AdMonitorInfo(JSONObject json) {
        this.clickUrls = new ArrayList<>();
        this.impressionUrls = new ArrayList<>();
        this.name = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 76), json);
        this.id = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[0], 17), json);
        this.category = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 28), json);
        this.summary = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 168), json);
        this.impressionUrls = JsonParserUtil.getStringArray(StringDecoder.decode(new byte[0], 208), json);
        this.clickUrls = JsonParserUtil.getStringArray(StringDecoder.decode(new byte[0], 154), json);
    }

    public String getSummary() {
        return this.summary;
    }

    public List<String> getClickUrls() {
        return this.clickUrls;
    }

    public List<String> getImpressionUrls() {
        return this.impressionUrls;
    }

    public String getCategory() {
        return this.category;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        // Joins decoded labels with the name, id, category and summary, each followed by a quote
        // mark, and ends with a closing brace.
        return StringDecoder.decode(new byte[0], 92) + this.name + '\'' + StringDecoder.decode(new byte[0], 24) + this.id + '\'' + StringDecoder.decode(new byte[0], 173) + this.category + '\'' + StringDecryptor.decrypt(new byte[0], 248) + this.summary + '\'' + '}';
    }

    public String getSourceName() {
        return name;
    }

    public String getAdvertiser() {
        return summary;
    }

    public List<String> getImageUrls() {
        return impressionUrls;
    }

    /**
     * Returns null both for a null list and for an empty one, otherwise the first element; a list
     * of two links gives the first.
     */
    public String getImageUrlString() {
        return impressionUrls == null || impressionUrls.isEmpty() ? null : impressionUrls.get(0);
    }
}
