package com.vivo.ad.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.vivo.mobilead.unified.base.callback.WidgetClickListener;

// The common type of an ad's linear click blocks: each takes the listener its clicks go to.
public abstract class AdWidget extends LinearLayout {
    public AdWidget(Context context) {
        super(context);
    }

    /**
     * Replaces any earlier listener; each subclass decides how its clicks reach it.
     */
    public abstract void setOnADWidgetClickListener(WidgetClickListener listener);
}
