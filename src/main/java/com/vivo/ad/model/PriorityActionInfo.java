/*
 * Extends the parsed action with an int priority, read from the same JSON object with 0 as its
 * default. getUrlType returns the inherited action type.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class PriorityActionInfo extends ActionInfo {

    public PriorityActionInfo(JSONObject jsonObject) {
        super(jsonObject);
        this.priority = JsonParserUtil.getInt(StringDecryptor.decrypt(new byte[]{}, 100), jsonObject, 0);
    }

    public int getPriority() {
        return priority;
    }

    private int priority;

    public int getUrlType() {
        return getActionType();
    }
}
