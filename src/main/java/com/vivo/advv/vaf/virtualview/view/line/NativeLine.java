/*
 * A component that shows a plain View with a single background colour. The "color" attribute
 * arrives through setAttribute as an int and is painted onto the view once parsing finishes.
 */
package com.vivo.advv.vaf.virtualview.view.line;

import android.view.View;

import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;

// "NLine": a divider in its colour
public class NativeLine extends ViewBase {
    /**
     * Attribute keys arrive as hash codes of the attribute names, so setAttribute compares the key
     * against this value.
     */
    private static final int ID_COLOR = "color".hashCode();

    private final View mNative;
    /**
     * Opaque black in ARGB, used when no colour is parsed.
     */
    private int mColor = 0xff000000;

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new NativeLine(context, viewCache);
        }
    }

    public NativeLine(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        mNative = new View(context.forViewConstruction());
    }

    @Override
    public View getNativeView() {
        return mNative;
    }

    @Override
    public boolean setAttribute(int key, int value) {
        if (key == ID_COLOR) {
            mColor = value;
            return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    public void onParseValueFinished(float scaleFactor) {
        super.onParseValueFinished(scaleFactor);
        mNative.setBackgroundColor(mColor);
    }
}
