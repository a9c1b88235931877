/*
 * Fills its whole bounds with one rounded rectangle in the paint's colour. Each setter stores its
 * value and calls invalidate, so the next onDraw uses it.
 */
package com.vivo.mobilead.unified.base.lottie.interact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

// The view of NativeShapeView: a rectangle in its colour with rounded corners of its radius
public class NativeShapeImpl extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Corner radius in pixels for both axes; it is 0 until set, which draws square corners.
     */
    private float radius;

    public NativeShapeImpl(Context context) {
        super(context);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rect is refilled from the current size on every draw, so a resize needs no extra
        // call.
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
