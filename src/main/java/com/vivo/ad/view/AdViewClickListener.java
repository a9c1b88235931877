package com.vivo.ad.view;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.AdRequestParams;

// Clicks on an ad bar: its action button, or the bar itself; the int is the clicked area.
public interface AdViewClickListener {
    /**
     * The action button was clicked; area says which part counts as clicked.
     */
    void onButtonClick(AdData adData, AdRequestParams params, int area);

    /**
     * A click on the bar outside its button, with area as above.
     */
    void onViewClick(AdData adData, AdRequestParams params, int area);
}
