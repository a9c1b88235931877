/*
 * Builds a white, rounded, vertical panel once as the dialog body. Each show(page) clears it and
 * refills it with text rows from the AdData before showing. Show and dismiss events go to the
 * single listener, which setDialogListener and setCallback both replace. The showWithOption,
 * showDialog and showAt forms all route through show(page).
 */
package com.vivo.ad.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.AdMonitorInfo;
import com.vivo.mobilead.util.DisplayUtils;

// The ad's own page in a dialog: what the ad is (page 0) or the app it offers (other pages).
// The listener hears when it shows and when it goes away (players pause and resume on these).
public class AdDialog extends Dialog {
    public interface DialogListener {
        void dismiss();

        void onShow();
    }

    private final Context context;
    private final AdData adData;
    private final String sourceId;
    private final LinearLayout content;
    /**
     * This is read inside the show and dismiss callbacks, so a listener set after construction
     * still hears them. While it is null, nobody is told.
     */
    private DialogListener listener;

    public AdDialog(Context context, AdData adData, String sourceId) {
        super(context);
        this.context = context;
        this.adData = adData;
        this.sourceId = sourceId;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtils.dipToPx(context, 16);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DisplayUtils.dipToPx(context, 12));
        content.setBackground(background);
        setContentView(content);
        // These are registered once here, so every show and dismiss reaches the listener,
        // including a dismiss this class did not start.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    public void setCallback(DialogListener listener) {
        this.listener = listener;
    }

    public void show(int page) {
        // For a finishing activity nothing is cleared or shown, because showing a dialog on it
        // would fail.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Clearing first stops rows from an earlier show from piling up when the dialog is reused.
        content.removeAllViews();
        // A null AdData still shows the empty panel.
        if (adData != null) {
            // Page 0 lists the name, advertiser and description. Any other number, even a negative
            // one, lists the app name, package name and URL.
            if (page == 0) {
                addRow(adData.getName());
                AdMonitorInfo source = adData.getSourceInfo();
                if (source != null) {
                    addRow(source.getAdvertiser());
                }
                addRow(adData.getDesc());
            } else {
                AdItem appInfo = adData.getAppInfo();
                addRow(adData.getAppName());
                if (appInfo != null) {
                    addRow(appInfo.getPackageName());
                    addRow(appInfo.getUrl());
                }
            }
        }
        show();
    }

    public void showWithOption(int page) {
        show(page);
    }

    public void showDialog(int page) {
        show(page);
    }

    public void showAt(int page) {
        show(page);
    }

    private void addRow(String text) {
        // Null or empty text adds no row, so missing fields leave no blank lines.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(Color.BLACK);
        row.setGravity(Gravity.START);
        row.setVisibility(View.VISIBLE);
        content.addView(row);
    }
}
