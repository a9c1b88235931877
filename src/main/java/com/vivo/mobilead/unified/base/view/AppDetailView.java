/*
 * Shows the app's name and version on one ellipsized line above a row of three links. The
 * constructor builds the views, but a link does nothing until bindData stores the AdData and
 * source. Each tap passes these to a new AdDialog, opened on the link's page with the listener
 * from setPermissionDialogListener. bindData also picks a stacked or side-by-side layout.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.ad.view.AdDialog;
import com.vivo.ad.view.dialog.DialogListener;
import com.vivo.mobilead.util.AdInfoUtils2;
import com.vivo.mobilead.util.DisplayUtils;
import com.yysg.jgjdj.vivo.R;

// The advertised app's details under a card: its name and version, and links that open the ad's dialog on
// its intro (page 0), permission (1) and privacy (2) page. The listener hears when that dialog shows and goes.
public class AppDetailView extends LinearLayout {
    protected final TextView infoView;
    protected final LinearLayout linkRow;
    private AdData adData;
    private String sourceAppend;
    private DialogListener dialogListener;

    public AppDetailView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        infoView = new TextView(context);
        // The text is 10 dp grey on one line, cut with an ellipsis at the end when too long.
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        infoView.setTextColor(Color.GRAY);
        infoView.setSingleLine();
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        linkRow = new LinearLayout(context);
        linkRow.setOrientation(HORIZONTAL);
        addView(linkRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addLink(R.string.vivo_ad_detail_intro, 0);
        addLink(R.string.vivo_ad_detail_permission, 1);
        addLink(R.string.vivo_ad_detail_privacy, 2);
    }

    public void bindData(AdData adData, boolean portrait, String sourceAppend) {
        this.adData = adData;
        this.sourceAppend = sourceAppend;
        String name = AdInfoUtils2.getAppName(adData);
        String version = AdInfoUtils2.getAppVersion(adData);
        // With no version only the name shows; with version "1.2" and name "Game" it reads "Game
        // 1.2".
        infoView.setText(TextUtils.isEmpty(version) ? name : name + " " + version);
        // Portrait stacks the info above the links; otherwise they sit side by side.
        setOrientation(portrait ? VERTICAL : HORIZONTAL);
    }

    public void setPermissionDialogListener(DialogListener listener) {
        dialogListener = listener;
    }

    /**
     * page is final so the anonymous listener can capture it, and each link keeps its own page
     * number.
     */
    private void addLink(int text, final int page) {
        TextView link = new TextView(getContext());
        link.setText(text);
        link.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        link.setTextColor(Color.GRAY);
        // Padding of 4 dp on each side separates neighbouring links.
        int padding = DisplayUtils.dpToPx(getContext(), 4);
        link.setPadding(padding, 0, padding, 0);
        link.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(page);
            }
        });
        linkRow.addView(link);
    }

    private void showDialog(int page) {
        // Taps before bindData, or after binding a null AdData, do nothing.
        if (adData == null) {
            return;
        }
        // A new dialog is made per tap with the listener current at that moment, so a listener set
        // later affects only later taps.
        AdDialog dialog = new AdDialog(getContext(), adData, sourceAppend);
        dialog.setDialogListener(dialogListener);
        dialog.show(page);
    }
}
