package com.vivo.ad.view;

import android.content.Context;

// The rounded click image under the name the card widgets use.
public class TypedClickableWidgetView extends TypedClickableView {
    /**
     * Adds nothing; the radius goes straight to the rounded image.
     */
    public TypedClickableWidgetView(Context context, int radius) {
        super(context, radius);
    }
}
