/*
 * Holds a two-frame image node for the virtual-view framework and switches its content between a
 * first and a second frame. Frames come either from a pair of bitmaps set through setBitmaps or,
 * when no valid bitmap pair exists, from a pair of drawable resource ids loaded through the
 * construction context. Before each frame is shown, the node's automatic size is set to that
 * frame's size, so layout follows the frame. Two URL strings arrive through setAttribute under
 * keys that the constructor resolves from the context's StringLoader. Callers read them back
 * through the two getters.
 */
package com.vivo.mobilead.unified.base.lottie.interact;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;

import app.crypto.StringDecoder;

public class NativeFrameImage extends NativeImage {

    /**
     * Frame pair indexed 0 for the first frame and 1 for the second; setBitmaps only replaces it
     * with an array of exactly two entries.
     */
    private Bitmap[] bitmaps;
    private int[] resIds;
    private String firstUrl;
    private String secondUrl;
    /**
     * Attribute keys resolved once in the constructor; setAttribute compares incoming keys against
     * them.
     */
    private int firstUrlAttrId;
    private int secondUrlAttrId;

    /**
     * Factory used through the IBuilder contract to create a node bound to the given context and
     * cache.
     */
    public static class NativeImageBuilder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new NativeFrameImage(context, cache);
        }
    }
    public NativeFrameImage(VafContext context, ViewCache cache) {
        super(context, cache);
        StringLoader stringLoader = context.getStringLoader();
        // The ids depend on the context's StringLoader, so two nodes built from the same context
        // get the same keys.
        firstUrlAttrId = stringLoader.getStringId(StringDecoder.decode(new byte[]{}, 177), false);
        secondUrlAttrId = stringLoader.getStringId(StringDecoder.decode(new byte[]{}, 78), false);

    }

    public String getFirstUrl() {
        return firstUrl;
    }

    public String getSecondUrl() {
        return secondUrl;
    }

    /**
     * The bitmap pair takes priority, and resources are tried only when it is absent or not of
     * length two. For example, a 120x60 first bitmap sets the auto dimensions to 120 and 60 before
     * it is shown. On the resource path, a missing context or Resources makes the call return
     * without changing the image.
     */
    public void showFirstFrame() {
        if (bitmaps != null && bitmaps.length == 2) {
            setAutoDimX(bitmaps[0].getWidth());
            setAutoDimY(bitmaps[0].getHeight());
            setBitmap(bitmaps[0]);
        } else if (resIds != null && resIds.length == 2) {
            Context context = mContext.forViewConstruction();

            if (context == null) {
                return;
            }

            Resources resources = context.getResources();

            if (resources == null) {
                return;
            }

            Drawable firstDrawable = resources.getDrawable(resIds[0]);
            if (firstDrawable != null) {
                setAutoDimX(firstDrawable.getIntrinsicWidth());
                setAutoDimY(firstDrawable.getIntrinsicHeight());
                setImageDrawable(firstDrawable, false);
            }
        }
    }

    /**
     * Mirrors showFirstFrame with index 1, so alternating the two calls flips the node between the
     * frames.
     */
    public void showSecondFrame() {
        if (bitmaps != null && bitmaps.length == 2) {
            setAutoDimX(bitmaps[1].getWidth());
            setAutoDimY(bitmaps[1].getHeight());
            setBitmap(bitmaps[1]);
        } else if (resIds != null && resIds.length == 2) {
            Context context = mContext.forViewConstruction();

            if (context == null) {
                return;
            }

            Resources resources = context.getResources();

            if (resources == null) {
                return;
            }

            Drawable secondDrawable = resources.getDrawable(resIds[1]);
            if (secondDrawable != null) {
                setAutoDimX(secondDrawable.getIntrinsicWidth());
                setAutoDimY(secondDrawable.getIntrinsicHeight());
                setImageDrawable(secondDrawable, false);
            }
        }
    }

    @Override
    public boolean setAttribute(int key, String value) {
        // Keys the base class accepts never reach the URL checks, and returning true tells the
        // caller the key was consumed.
        boolean result = super.setAttribute(key, value);
        if (!result) {
            if (key == firstUrlAttrId) {
                this.firstUrl = value;
                result = true;
            } else if (key == secondUrlAttrId) {
                this.secondUrl = value;
                result = true;
            }
        }
        return result;
    }

    /**
     * A null array or one of any other length is ignored and the previous pair stays. The array
     * itself is kept, not its elements, so later writes into it change the shown frames.
     */
    public void setBitmaps(Bitmap[] bitmapAry) {
        if (bitmapAry != null && bitmapAry.length == 2) {
            this.bitmaps = bitmapAry;
        }
    }
}
