/*
 * Builds a dialog whose theme and layout are resolved by name, and which stays open on back
 * presses and outside taps.
 */
package com.galdavik.views;

import android.app.Dialog;
import android.content.Context;

import app.floatball.ui.ResourceIds;

public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        int alertLayoutId = ResourceIds.getStyleId(getContext(), "PrivacyThemeDialog");
        getContext().setTheme(alertLayoutId);
        alertLayoutId = ResourceIds.getLayoutId(getContext(), "dialog_privacy");
        setContentView(alertLayoutId);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
