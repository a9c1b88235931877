package com.vivo.ad.model;

import org.json.JSONObject;

import java.io.Serializable;

// The ad's style block: the length (seconds) its video plays, and the vendor SDK's ad markup when the
// bidding server picked a vendor's ad.
public class StyleInfo implements Serializable {
    private final int duration;
    private final String adMarkup;

    public StyleInfo(JSONObject json) {
        // −1 when absent, which keeps a missing length apart from a 0-second one.
        this.duration = json.optInt("duration", -1);
        // Null when there is no vendor markup.
        this.adMarkup = json.optString("adMarkup", null);
    }

    public String getAdMarkup() {
        return adMarkup;
    }

    public int getDuration() {
        return duration;
    }
}
