/*
 * Groups child components. The native view is an Android LinearLayout or FrameLayout, chosen at
 * construction, and addView places each child's native view in it with layout params of the
 * matching kind. Orientation is taken as an attribute and, for the linear kind, applied with
 * gravity when parsing finishes. Reset and name lookup walk the children.
 */
package com.vivo.advv.vaf.virtualview.core;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.advv.vaf.framework.VafContext;

import java.util.ArrayList;
import java.util.List;

// A component holding others: "FrameLayout" lays them over each other, "VHLayout" in a row
// (orientation 0) or a column (orientation 1).
public class Layout extends NativeViewBase {
    /**
     * This equals the id StringLoader gives "orientation", which is how a template key reaches
     * this check.
     */
    private static final int ID_ORIENTATION = "orientation".hashCode();

    private final List<ViewBase> mSubViews = new ArrayList<>();
    private final boolean mLinear;
    private int mOrientation;

    public static class FrameLayoutBuilder implements IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new Layout(context, viewCache, false);
        }
    }

    public static class VHLayoutBuilder implements IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new Layout(context, viewCache, true);
        }
    }

    public Layout(VafContext context, ViewCache viewCache, boolean linear) {
        super(context, viewCache);
        mLinear = linear;
        // Created here, before any attribute is set, so the base onParseValueFinished finds a view
        // to pad, colour and show.
        __mNative = linear ? new LinearLayout(context.forViewConstruction())
                : new FrameLayout(context.forViewConstruction());
    }

    public void addView(ViewBase child) {
        // The parent link lets the child's getContainer and decideFinalVisibility walk up. The
        // params are made now, from the child's values at this moment.
        child.mParent = this;
        mSubViews.add(child);
        if (child.getNativeView() != null) {
            ((android.view.ViewGroup) __mNative).addView(child.getNativeView(), child.makeLayoutParams(mLinear));
        }
    }

    // itself first, then its children in order, each with its own children
    @Override
    public ViewBase findViewBaseByName(String name) {
        ViewBase found = super.findViewBaseByName(name);
        for (int i = 0; found == null && i < mSubViews.size(); i++) {
            found = mSubViews.get(i).findViewBaseByName(name);
        }
        return found;
    }

    @Override
    public boolean setAttribute(int key, int value) {
        // Both kinds accept the key, though only the linear kind uses it.
        if (key == ID_ORIENTATION) {
            mOrientation = value;
            return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    public void onParseValueFinished(float scaleFactor) {
        super.onParseValueFinished(scaleFactor);
        if (mLinear) {
            LinearLayout linear = (LinearLayout) __mNative;
            // 1 is vertical; any other value, the default 0 included, is horizontal.
            linear.setOrientation(mOrientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            linear.setGravity(toAndroidGravity(mGravity));
        }
    }

    @Override
    public void reset() {
        super.reset();
        for (ViewBase child : mSubViews) {
            child.reset();
        }
    }
}
