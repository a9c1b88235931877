package com.vivo.ad.view;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.unified.base.view.BaseAdView;

// An ad's text button: the same button as the unified SDK's BaseAdView (where it was touched, the click
// to the listener, the ad's action as its text), under the name these views import it by.
public class TextClickView extends BaseAdView {
    public TextClickView(Context context) {
        // Built with no attributes and style 0.
        this(context, null, 0);
    }

    public TextClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // The ad's action as the text (the style number does not change this button).
    public void bindAdData(AdData adData, int style) {
        setText(adData);
    }

    // Back to a plain, enabled button before an ad is bound.
    public void resetState() {
        // Undoes a pressed look, enables clicks again and removes any icon beside the text.
        setPressed(false);
        setEnabled(true);
        setCompoundDrawables(null, null, null, null);
    }

    /**
     * Reapplies BaseAdView's own styling.
     */
    public void updateStyle() {
        applyStyle();
    }
}
