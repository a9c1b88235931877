package com.vivo.mobilead.model;

import java.io.Serializable;

// Where a deeplink's back button returns to, and the button's name.
public class BackUrlInfo implements Serializable {
    private final String backUrl;
    private final String btnName;

    /**
     * Serializable, so it can travel in an Intent extra. Both fields are fixed at construction.
     */
    public BackUrlInfo(String backUrl, String btnName) {
        this.backUrl = backUrl;
        this.btnName = btnName;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public String getBtnName() {
        return btnName;
    }
}
