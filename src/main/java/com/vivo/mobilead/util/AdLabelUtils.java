package com.vivo.mobilead.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;

// The label naming an ad's source in the bottom left corner of its image; a tap on it clicks the ad.
public class AdLabelUtils {

    // Shows the ad's source in the container (in the label given, or a new one) and returns the label;
    // an ad without a source keeps the label it had.
    public static TextView addAdLabel(Context context, RelativeLayout container, AdData adData, TextView label,
                                      final WidgetClickListener listener) {
        // With no container or an empty source, the label passed in comes back unchanged, which
        // may be null.
        String source = AdInfoUtils.getShortName(adData);
        if (container == null || TextUtils.isEmpty(source)) {
            return label;
        }
        if (label == null) {
            label = new TextView(context);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            label.setTextColor(Color.WHITE);
            // Black at alpha 0x66, that is 102 of 255, about 40% opaque.
            label.setBackgroundColor(0x66000000);
            // 3dp on left and right only; top and bottom stay 0.
            int padding = DisplayUtils.dipToPx(context, 3);
            label.setPadding(padding, 0, padding, 0);
            // -2 is wrap content; the rules pin the label to the bottom left of the container.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Only a newly made label is added. A label passed in is reused where it already is.
            container.addView(label, params);
        }
        label.setText(source);
        // Set again on every call, so the label clicks through the latest listener. The click
        // carries no touch point.
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, new AdRequestParams().setSourceType(ReportEventType.AdSourceType.CLICK).setView(v));
                }
            }
        });
        return label;
    }
}
