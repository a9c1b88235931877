package com.vivo.mobilead.unified.base.lottie.interact;

import com.vivo.ad.appinfo.RatingBar2;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

// A template's star rating component: the SDK's rating bar.
public class RatingView extends NativeViewBase {
    private final RatingBar2 ratingBar;

    public static class Builder implements IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new RatingView(context, cache);
        }
    }

    public RatingView(VafContext context, ViewCache cache) {
        super(context, cache);
        ratingBar = new RatingBar2(context.forViewConstruction());
        __mNative = ratingBar;
    }

    public void setRating(float rating) {
        ratingBar.setRating(rating);
    }
}
