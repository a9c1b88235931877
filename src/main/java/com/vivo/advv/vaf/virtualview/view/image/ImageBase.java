/*
 * Base of image components. It adds the "src" and "scaleType" attributes to ViewBase: a literal
 * source goes to mSrc and an expression source to the ViewCache. Every other key falls back to
 * ViewBase.
 */
package com.vivo.advv.vaf.virtualview.view.image;

import android.util.SparseArray;
import android.widget.ImageView;

import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

// An image component: its source and how the image fills it ("scaleType", by the table's number)
public abstract class ImageBase extends ViewBase {
    protected static final int ID_SRC = "src".hashCode();
    protected static final int ID_SCALE_TYPE = "scaleType".hashCode();

    /**
     * Numbers 0 to 7 map to Android scale types. A number outside that range has no entry, and get
     * returns null for it.
     */
    public static final SparseArray<ImageView.ScaleType> IMAGE_SCALE_TYPE = new SparseArray<>();

    static {
        IMAGE_SCALE_TYPE.put(0, ImageView.ScaleType.MATRIX);
        IMAGE_SCALE_TYPE.put(1, ImageView.ScaleType.FIT_XY);
        IMAGE_SCALE_TYPE.put(2, ImageView.ScaleType.FIT_START);
        IMAGE_SCALE_TYPE.put(3, ImageView.ScaleType.FIT_CENTER);
        IMAGE_SCALE_TYPE.put(4, ImageView.ScaleType.FIT_END);
        IMAGE_SCALE_TYPE.put(5, ImageView.ScaleType.CENTER);
        IMAGE_SCALE_TYPE.put(6, ImageView.ScaleType.CENTER_CROP);
        IMAGE_SCALE_TYPE.put(7, ImageView.ScaleType.CENTER_INSIDE);
    }

    protected String mSrc;
    /**
     * 1 is FIT_XY in the table.
     */
    protected int mScaleType = 1;

    public ImageBase(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
    }

    public String getSrc() {
        return mSrc;
    }

    @Override
    public boolean setAttribute(int key, String value) {
        if (key == ID_SRC) {
            if (Utils.isEL(value)) {
                // An expression leaves mSrc at its earlier value, null if never set.
                mViewCache.put(this, key, value, 2);
            } else {
                mSrc = value;
            }
            return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    public boolean setAttribute(int key, int value) {
        if (key == ID_SCALE_TYPE) {
            // Stored as given. Handling it before ViewBase matters, because ViewBase's int path
            // would treat it as a dp size and reject it.
            mScaleType = value;
            return true;
        }
        return super.setAttribute(key, value);
    }
}
