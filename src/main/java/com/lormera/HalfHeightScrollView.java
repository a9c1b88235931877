/*
 * A ScrollView that caps its measured height at half the display height, read from its Activity on
 * every measure pass; the width spec is passed through untouched.
 */
package com.lormera;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

public class HalfHeightScrollView extends ScrollView {
    /**
     * Kept from the constructor so onMeasure can reach the window manager through it.
     */
    private Context context;

    public HalfHeightScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public HalfHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
    }

    public HalfHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    // Caps the height at half of the screen height
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the context is not an Activity the cast throws and is ignored, so the incoming
        // height spec is used as given.
        try {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // AT_MOST lets the content be shorter; a 1920-pixel-tall display gives a cap of 960.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(metrics.heightPixels / 2,
                    MeasureSpec.AT_MOST);
        } catch (Exception e) {
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
