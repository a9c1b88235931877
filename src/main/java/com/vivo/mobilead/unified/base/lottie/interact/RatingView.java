/*
 * Wraps a RatingBar2 as a virtual-view native component. The Builder creates one RatingView per
 * template node, the constructor makes the bar and stores it as the native view, and setRating
 * passes the score straight to the bar.
 */
package com.vivo.mobilead.unified.base.lottie.interact;

import com.vivo.ad.appinfo.RatingBar2;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

// A template's star rating component (the app's score, 0 to 5).
public class RatingView extends NativeViewBase {
    private final RatingBar2 ratingBar;

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new RatingView(context, viewCache);
        }
    }

    public RatingView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        ratingBar = new RatingBar2(context.forViewConstruction());
        // The bar goes into the inherited __mNative field so the base class can reach it.
        __mNative = ratingBar;
    }

    /**
     * There is no range check here; the value reaches the bar as given.
     */
    public void setRating(float rating) {
        ratingBar.setRating(rating);
    }
}
