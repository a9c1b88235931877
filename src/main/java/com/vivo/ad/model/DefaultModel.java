package com.vivo.ad.model;

import org.json.JSONObject;

// The ad slot's default content block; read as the ad's ContentInfo.
public class DefaultModel extends ContentInfo {
    /**
     * All the parsing is done by ContentInfo's constructor.
     */
    public DefaultModel(JSONObject json) {
        super(json);
    }
}
