package com.vivo.ad.model;

import org.json.JSONObject;

import java.io.Serializable;

// The slot of another ad source an ad hands over to: its position id and the source's media type.
public class MediationInfo implements Serializable {
    private final String positionId;
    private final int mediaType;

    public MediationInfo(JSONObject json) {
        // json must not be null. An absent key gives a null id.
        this.positionId = json.optString("positionId", null);
        // An absent key gives 0.
        this.mediaType = json.optInt("mediaType");
    }

    public String getPositionId() {
        return positionId;
    }

    public int getMediaType() {
        return mediaType;
    }
}
