package com.vivo.advv.vaf.virtualview.core;

// The measure and layout calls of a component's native view
public interface IView {

    void measureComponent(int widthMeasureSpec, int heightMeasureSpec);

    void comLayout(int l, int t, int r, int b);

    void onComMeasure(int widthMeasureSpec, int heightMeasureSpec);

    void onComLayout(boolean changed, int l, int t, int r, int b);

    /**
     * ViewBase reads these sizes when its native view implements this interface.
     */
    int getComMeasuredWidth();

    int getComMeasuredHeight();
}
