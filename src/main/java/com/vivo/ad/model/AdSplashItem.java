/*
 * Wraps a TrackInfo parsed from JSON and serves its action type under two more names.
 */
package com.vivo.ad.model;

import org.json.JSONObject;

public class AdSplashItem extends TrackInfo {
    public AdSplashItem(JSONObject json) {
        super(json);
    }

    /**
     * getDisplayMode and getCount both return getActionType, so they always agree.
     */
    public int getDisplayMode() {
        return getActionType();
    }

    public int getCount() {
        return getActionType();
    }
}
