package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class AdInfo2 implements Serializable {
    private String message;
    private Integer code;
    // Whether the banner link's query names this SDK (set when the ad is loaded).
    public boolean matchesQuery;
    public boolean enabled;

    public String getMessage() {
        return this.message;
    }

    public Integer getCode() {
        return this.code;
    }

    public AdInfo2(JSONObject json) {
        this.code = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 89), json, 0);
        this.message = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 153), json);
    }

    // The banner's link.
    public String getUrl() {
        return this.message;
    }
}
