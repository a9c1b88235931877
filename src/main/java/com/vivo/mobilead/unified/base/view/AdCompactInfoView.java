package com.vivo.mobilead.unified.base.view;

import android.content.Context;

import com.vivo.ad.model.AdData;

// The app's details in one short row (the compact reward card).
public class AdCompactInfoView extends AppDetailView {
    public AdCompactInfoView(Context context) {
        super(context);
    }

    /**
     * Always binds as landscape, so the details lie in one horizontal row.
     */
    public void bind(AdData adData, boolean portrait, String sourceAppend) {
        bindData(adData, false, sourceAppend);
    }
}
