package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.widget.TextView;

// written for w19b (issue 18): the ad's install button as the download task updates it.
public class BaseAdView extends TextView {
    public BaseAdView(Context context) {
        super(context);
    }

    public void setInstallText(String text) {
        setText(text);
    }
}
