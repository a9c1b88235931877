package com.vivo.mobilead.unified.base.view.expressad;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;

// Base of the express ad templates: the ad and slot they show, the scale they are drawn at, and where
// their clicks, close and feedback dialog events go.
public abstract class BaseExpressView extends FrameLayout {
    protected Context context;
    protected AdData adData;
    protected AdParams adParams;
    // The template's scale: its design sizes are multiplied by it.
    protected float density = 1.0f;
    protected View.OnClickListener clickListener;
    protected WidgetClickListener widgetClickListener;
    protected DialogInterface.OnDismissListener dismissListener;
    protected DialogInterface.OnShowListener showListener;

    public BaseExpressView(Context context) {
        // No XML attributes and no default style: a view built in code only.
        this(context, null, 0);
    }

    public BaseExpressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Subclasses take their sizes from the ad and the slot here. Their design sizes are multiplied
     * by density.
     */
    public abstract void initSizes(AdData adData, AdParams adParams);

    public abstract LinearLayout createSizeInfo(AdItem adItem);

    public abstract LinearLayout createTag(AdData adData, AdParams adParams);

    // The app's name as the size row shows it.
    public String getItemName(AdItem adItem) {
        // Never returns null, so the result can be set as text directly. A missing item or a
        // missing name both give an empty string.
        if (adItem == null) {
            return "";
        }
        return adItem.getName() == null ? "" : adItem.getName();
    }
}
