package com.vivo.ad.model;

import org.json.JSONObject;

// The ad's tracking block; its label is the intent URL the ad opens.
public class TrackInfo extends ActionInfo {
    /**
     * All the parsing is done by ActionInfo's constructor.
     */
    public TrackInfo(JSONObject json) {
        super(json);
    }
}
