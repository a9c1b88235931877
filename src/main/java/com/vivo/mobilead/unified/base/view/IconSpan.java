package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ImageSpan;

// An icon set before an ad's label, moved right and down by the given px.
public class IconSpan extends ImageSpan {
    private final int paddingLeft;
    private final int paddingTop;

    public IconSpan(Context context, Bitmap bitmap, int paddingLeft, int paddingTop) {
        super(context, bitmap);
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return super.getSize(paint, text, start, end, fm) + paddingLeft;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        canvas.save();
        canvas.translate(paddingLeft, paddingTop);
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        canvas.restore();
    }
}
