package com.vivo.ad.model;

import org.json.JSONObject;

import java.io.Serializable;

// One permission row of a downloadable app: its name and what it allows.
public class Permission implements Serializable {
    private final String title;
    private final String describe;

    /**
     * json must not be null. Absent keys leave the fields null.
     */
    public Permission(JSONObject json) {
        this.title = json.optString("title", null);
        this.describe = json.optString("describe", null);
    }
}
