package com.vivo.ad.model;

import com.vivo.ic.jsonparser.JsonParserUtil;

import java.io.Serializable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class ResourceInfo implements Serializable {
    private int type;

    private String url;

    public ResourceInfo(JSONObject jsonObject) {
        this.type = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 197), jsonObject, -1);
        this.url = JsonParserUtil.getString(StringDecryptor.decrypt(new byte[]{}, 170), jsonObject);
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    // As the rating of the ad's app: its stars (the type) and its text (the url field).
    public int getStars() {
        return type;
    }

    public String getDesc() {
        return url;
    }
}
