package com.vivo.ad.model;

import org.json.JSONObject;

import java.io.Serializable;

// The ad's style block: the length (seconds) its video plays.
public class StyleInfo implements Serializable {
    private final int duration;

    public StyleInfo(JSONObject json) {
        this.duration = json.optInt("duration", -1);
    }

    public int getDuration() {
        return duration;
    }
}
