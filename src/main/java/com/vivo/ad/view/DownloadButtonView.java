package com.vivo.ad.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.util.AdInfoUtils2;

// The small line of a download card that says what the ad's app offers (download, install, open).
public class DownloadButtonView extends TextView {
    public DownloadButtonView(Context context) {
        super(context);
        // One line only; a longer action text is cut off with an ellipsis at its end.
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * The size is in sp, so it follows the user's font scale.
     */
    public void setTextColorAndSize(int color, int sizeSp) {
        setTextColor(color);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setAdData(AdData adData, String sourceAppend) {
        setText(AdInfoUtils2.getActionText(getContext(), adData));
    }
}
