/*
 * Builds a tip dialog with the same named theme as the privacy dialog and its own layout, which
 * stays open on back presses and outside taps.
 */
package com.galdavik.views;

import android.app.Dialog;
import android.content.Context;

import app.floatball.ui.ResourceIds;

public class TipDialog extends Dialog {

    public TipDialog(Context context) {
        super(context);
        int alertLayoutId = ResourceIds.getStyleId(getContext(), "PrivacyThemeDialog");
        getContext().setTheme(alertLayoutId);
        alertLayoutId = ResourceIds.getLayoutId(getContext(), "dialog_tip");
        setContentView(alertLayoutId);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
