package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.view.Gravity;

import com.vivo.ad.model.AdData;

// The app's details under a reward card, laid out for a card at the side or at the bottom of the screen.
public class AdExtraInfoView extends AppDetailView {
    public AdExtraInfoView(Context context) {
        super(context);
    }

    public void bind(AdData adData, boolean portrait, String sourceAppend) {
        bindData(adData, portrait, sourceAppend);
    }

    /**
     * Starts aligned to the start edge for a card at the side.
     */
    public void applySideStyle() {
        setGravity(Gravity.START);
    }

    /**
     * Goes back to the centred default for a card at the bottom.
     */
    public void applyBottomStyle() {
        setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
