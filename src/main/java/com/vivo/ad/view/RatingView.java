/*
 * Lays out the rating bar first and the count text to its right, both centred vertically; the two
 * setters only forward to their child.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.appinfo.RatingBar2;

// An app's star rating followed by its download count text.
public class RatingView extends LinearLayout {
    private final RatingBar2 ratingBar;
    private final TextView downloadView;

    public RatingView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ratingBar = new RatingBar2(context);
        addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        downloadView = new TextView(context);
        // This setTextSize overload takes sp, so the count follows the user's font scale.
        downloadView.setTextSize(11);
        downloadView.setTextColor(0xff999999);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A raw pixel margin, not converted from dp, so the gap looks narrower on dense screens.
        params.leftMargin = 8;
        addView(downloadView, params);
    }

    public void setRating(float rating) {
        ratingBar.setRating(rating);
    }

    public void setDownloadStr(String text) {
        downloadView.setText(text);
    }
}
