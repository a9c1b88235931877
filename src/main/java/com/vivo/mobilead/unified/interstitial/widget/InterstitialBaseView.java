package com.vivo.mobilead.unified.interstitial.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.vivo.mobilead.unified.base.callback.WidgetClickListener;

// The base of an interstitial ad's touch areas: each takes the listener its clicks go to.
public abstract class InterstitialBaseView extends RelativeLayout {
    public InterstitialBaseView(Context context) {
        super(context);
    }

    /**
     * Subclasses wire the listener to their own views; the base holds none.
     */
    public abstract void setOnADWidgetClickListener(WidgetClickListener listener);
}
