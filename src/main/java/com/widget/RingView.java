package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An image clipped to a rounded shape: corners of the given radius (a circle when the radius is
 * half the height).
 */
public class RingView extends ImageView {

    private int radius;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RingView(Context context) {
        super(context);
        // FIT_XY stretches the image over the whole view, so the rounded clip covers all of it.
        setScaleType(ScaleType.FIT_XY);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        // Rebuilt on every draw because the size can change. The same radius is used for both
        // axes.
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save/restore keeps the clip from reaching anything drawn after this view.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
