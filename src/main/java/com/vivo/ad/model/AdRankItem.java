/*
 * Holds a weight, a position and a label parsed from JSON, also exposed as a monitor's level, type
 * and URL. Items sort by ascending position through compareTo.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

/**
 * Being Comparable, lists of these can be sorted with Collections.sort; equal positions compare as
 * 0.
 */
public class AdRankItem implements Comparable<AdRankItem>, Serializable {
    private String label;
    private int position;
    private int weight;

    public AdRankItem(JSONObject json){
        this.weight = JsonParserUtil.getInt(StringDecoder.decode(new byte[0], 208), json);
        this.position = JsonParserUtil.getInt(StringDecoder.decode(new byte[0], 146), json);
        this.label = JsonParserUtil.getString(StringDecoder.decode(new byte[0], 55), json);
    }

    public int getPosition() {
        return this.position;
    }

    public int getWeight() {
        return this.weight;
    }

    public String getLabel() {
        return this.label;
    }

    // As a monitor of the ad (AdReportUtil2): the event it reports (ReportEventType.AdModel's value),
    // its URL and the level its report is sent with.
    public int getType() {
        return this.position;
    }

    public String getUrl() {
        return this.label;
    }

    public int getLevel() {
        return this.weight;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[0], 243) + this.weight + StringDecryptor.decrypt(new byte[0], 138) + this.position + '\'' + StringDecryptor.decrypt(new byte[0], 183) + this.label + '\'' + '}';
    }

    @Override
    public int compareTo(AdRankItem adRankItem) {
        // Subtracts positions, so position 2 against 5 gives -3 and the first item sorts before
        // the second.
        return getPosition() - adRankItem.getPosition();
    }
}
