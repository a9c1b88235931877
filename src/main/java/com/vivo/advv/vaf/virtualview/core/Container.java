/*
 * Shows a root component's native view inside an Android FrameLayout, and records itself on that
 * root so any component of the tree can reach it through getContainer.
 */
package com.vivo.advv.vaf.virtualview.core;

import android.content.Context;
import android.widget.FrameLayout;

// The Android view a template tree is shown in
public class Container extends FrameLayout implements IContainer {
    private ViewBase mRoot;

    public Container(Context context) {
        super(context);
    }

    public void setVirtualView(ViewBase root) {
        // The earlier tree's view goes first; passing null just empties the container.
        removeAllViews();
        mRoot = root;
        if (root != null) {
            root.mContainer = this;
            if (root.getNativeView() != null) {
                addView(root.getNativeView(), root.makeLayoutParams(false));
            }
        }
    }

    @Override
    public ViewBase getVirtualView() {
        return mRoot;
    }
}
