package com.vivo.advv.vaf.virtualview.event;

import android.view.View;

import com.vivo.advv.vaf.virtualview.core.IContainer;
import com.vivo.advv.vaf.virtualview.core.ViewBase;

// A template event: the component, its view, the container of its tree, and the touch at screen (raw) and in the view
public class EventData {
    public ViewBase mVB;
    public View mView;
    public IContainer mContainer;
    /**
     * rawX/rawY are screen coordinates. x/y are inside the view, truncated from the touch's
     * floats. mContainer may be null.
     */
    public int rawX;
    public int rawY;
    public int x;
    public int y;

    public EventData(ViewBase vb, View view, IContainer container, int rawX, int rawY, int x, int y) {
        this.mVB = vb;
        this.mView = view;
        this.mContainer = container;
        this.rawX = rawX;
        this.rawY = rawY;
        this.x = x;
        this.y = y;
    }
}
