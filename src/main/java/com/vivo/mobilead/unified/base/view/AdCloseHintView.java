package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

// A short hint over the ad screen (e.g. how long until the reward); show replaces the one showing.
public class AdCloseHintView {
    private final Context context;
    private Toast toast;

    public AdCloseHintView(Context context) {
        this.context = context;
    }

    /**
     * Any earlier hint is cancelled first, so at most one shows; empty or null text only hides.
     */
    public void show(String text) {
        hide();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void hide() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
