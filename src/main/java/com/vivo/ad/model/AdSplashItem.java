package com.vivo.ad.model;

import org.json.JSONObject;

public class AdSplashItem extends ActionInfo {
    public AdSplashItem(JSONObject json) {
        super(json);
    }
}
