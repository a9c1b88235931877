package com.vivo.mobilead.unified.base.callback;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.AdRequestParams;

// A native card's clicks: on its action widget, on the card itself, on its close button.
public interface AdActionCallback {
    /**
     * Both clicks carry the ad and the click's request params. A close carries neither.
     */
    void onWidgetClick(AdData adData, AdRequestParams params);

    void onAdClick(AdData adData, AdRequestParams params);

    void onCloseClicked();
}
