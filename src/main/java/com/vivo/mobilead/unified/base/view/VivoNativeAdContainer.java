package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.widget.FrameLayout;

// The layout an app puts a native ad's views in.
public class VivoNativeAdContainer extends FrameLayout {
    /**
     * Behaves as a plain FrameLayout; nothing is added here.
     */
    public VivoNativeAdContainer(Context context) {
        super(context);
    }
}
