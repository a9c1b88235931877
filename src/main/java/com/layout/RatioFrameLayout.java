package com.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A frame that keeps a width:height ratio: in HORIZONTAL orientation (the default) its width
 * sets its height, in VERTICAL its height sets its width. Ratio mode 0 lets the frame measure
 * as a plain frame.
 */
public class RatioFrameLayout extends FrameLayout {

    /**
     * Width divided by height. A value of 0 or below turns the ratio off, whatever the mode.
     */
    private float ratio;
    /**
     * Defaults to 1, so a ratio applies as soon as one is set. Only 0 turns it off.
     */
    private int ratioMode = 1;
    private int orientation = LinearLayout.HORIZONTAL;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatioMode(int ratioMode) {
        this.ratioMode = ratioMode;
        requestLayout();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming size is read whatever the spec's mode. Under an UNSPECIFIED spec it may be
        // 0, which gives 0 on the other side too.
        if (ratio > 0 && ratioMode != 0) {
            if (orientation == LinearLayout.VERTICAL) {
                int height = View.MeasureSpec.getSize(heightMeasureSpec);
                // Height 200 with ratio 1.5 gives an exact width of 300.
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (height * ratio), View.MeasureSpec.EXACTLY);
            } else {
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                // Width 300 with ratio 1.5 gives an exact height of 200. The cast drops fractions.
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (width / ratio), View.MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
