package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.callback.MediaListener;

// The view of a native express ad that the app puts on screen.
public class VivoNativeExpressView extends FrameLayout {
    protected MediaListener mediaListener;
    private final Object adData;

    public VivoNativeExpressView(Context context, Object adData) {
        super(context);
        this.adData = adData;
    }

    public Object getAdData() {
        return adData;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void destroy() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
