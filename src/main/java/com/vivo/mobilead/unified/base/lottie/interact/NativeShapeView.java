/*
 * Wraps a native shape view as a virtual-view node whose fill colour starts from a parsed default.
 * The colour can be overridden by an integer attribute, which is stored and applied to the shape
 * at once. After parsing finishes, the stored colour is applied again. Radius changes are
 * forwarded straight to the shape.
 */
package com.vivo.mobilead.unified.base.lottie.interact;

import android.graphics.Color;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

import app.crypto.StringDecryptor;

public class NativeShapeView extends NativeViewBase {
    private NativeShapeImpl shape;

    /**
     * Parsed at field initialisation; Color.parseColor throws IllegalArgumentException for a
     * string it cannot parse, which would abort construction.
     */
    private int color = Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 176));

    public static class NativeShapeBuilder implements IBuilder {

        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new NativeShapeView(context, cache);
        }
    }

    public NativeShapeView(VafContext context, ViewCache cache) {
        super(context, cache);
        shape = new NativeShapeImpl(context.forViewConstruction());
        // Assigning the shape here makes it the native view the base class works with.
        __mNative = shape;
    }

    public void setRadius(float radius){
        shape.setRadius(radius);
    }

    @Override
    public void onParseValueFinished(float scaleFactor) {
        super.onParseValueFinished(scaleFactor);
        shape.setColor(color);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public boolean setAttribute(int key, int value) {
        boolean result = super.setAttribute(key, value);
        if (!result) {
            // The colour is both remembered and pushed to the shape, so the later
            // onParseValueFinished call keeps the same value.
            if (94842723 == key) {
                this.color = value;
                shape.setColor(value);
                result = true;
            }
        }
        return result;
    }
}
