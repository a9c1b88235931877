/*
 * Holds a result code and message read from a JSON object in the constructor. Unlike the other
 * models in this package, it does not implement Serializable.
 */
package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class ResultInfo {

    public ResultInfo(JSONObject jsonObject) {
        this.code = JsonParserUtil.getInt(StringDecryptor.decrypt(new byte[]{}, 167), jsonObject);
        this.message = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 29), jsonObject);
    }

    private int code;
    private String message;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
