package com.vivo.ad.view;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.AdRequestParams;

// Clicks on an ad card: an area of it (its image), or its action button; the int is the clicked area.
public interface BtnClickListener {
    /**
     * A tap on the card's area rather than its button; area names which.
     */
    void onAreaClick(AdData adData, AdRequestParams params, int area);

    void onButtonClick(AdData adData, AdRequestParams params, int area);
}
