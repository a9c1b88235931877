/*
 * Holds an ad action parsed from a JSON object. The constructor reads a string label and an int
 * action type, and the getters return them. getUrl returns the same label string as getLabel.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecoder;

import org.json.JSONObject;

public class ActionInfo implements Serializable {

    public ActionInfo(JSONObject jsonObject) {
        this.label = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 68), jsonObject);
        this.actionType = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 118), jsonObject);
    }

    private int actionType;

    private String label;

    public int getActionType() {
        return actionType;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return label;
    }
}
