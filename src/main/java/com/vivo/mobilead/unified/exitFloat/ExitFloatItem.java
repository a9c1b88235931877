package com.vivo.mobilead.unified.exitFloat;

import com.vivo.ad.model.AdData;

// One ad of the exit float layer.
public class ExitFloatItem {
    /**
     * Final, so an item keeps the one ad it was built with.
     */
    private final AdData adData;

    public ExitFloatItem(AdData adData) {
        this.adData = adData;
    }

    public AdData getAdData() {
        return adData;
    }
}
