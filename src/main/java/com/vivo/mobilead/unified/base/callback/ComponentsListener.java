package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.model.AdRequestParams;

// What an ad's light interactive web component tells the screen showing it.
public interface ComponentsListener {
    void onComponentReady();

    void onComponentDismiss();

    /**
     * params hold the click point and the web view as the clicked view.
     */
    void onComponentClick(int type, AdRequestParams params);

    void onProgressChanged(int progress);
}
