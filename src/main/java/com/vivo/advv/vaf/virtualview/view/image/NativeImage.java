/*
 * Wraps a NativeImageImp as an image component. A Builder makes one instance per parse, and parsed
 * attributes reach the view in onParseValueFinished. Callers then hand in bitmaps, drawables and
 * the auto dim pair. Both auto dim values are kept here so each setter can pass the whole pair,
 * because the view acts only when both sides are positive.
 */
package com.vivo.advv.vaf.virtualview.view.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

// "NImage": an image component shown by a NativeImageImp
public class NativeImage extends ImageBase {
    protected NativeImageImp mNative;
    /**
     * These hold the last values given to setAutoDimX and setAutoDimY, and stay zero until set.
     */
    private int mAutoDimX;
    private int mAutoDimY;

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new NativeImage(context, viewCache);
        }
    }

    public NativeImage(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        mNative = new NativeImageImp(context.forViewConstruction());
    }

    @Override
    public View getNativeView() {
        return mNative;
    }

    @Override
    public void onParseValueFinished(float scaleFactor) {
        super.onParseValueFinished(scaleFactor);
        // mScaleType is looked up in IMAGE_SCALE_TYPE. A value with no entry leaves the view's
        // current scale type in place.
        ImageView.ScaleType scaleType = IMAGE_SCALE_TYPE.get(mScaleType);
        if (scaleType != null) {
            mNative.setScaleType(scaleType);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        mNative.setImageBitmap(bitmap);
    }

    // refreshSize: the component is measured again for the new image
    public void setImageDrawable(Drawable drawable, boolean refreshSize) {
        mNative.setImageDrawable(drawable);
        if (refreshSize) {
            mNative.requestLayout();
        }
    }

    public void setAutoDimX(int autoDimX) {
        mAutoDimX = autoDimX;
        mNative.setAutoDim(mAutoDimX, mAutoDimY);
    }

    public void setAutoDimY(int autoDimY) {
        mAutoDimY = autoDimY;
        mNative.setAutoDim(mAutoDimX, mAutoDimY);
    }
}
