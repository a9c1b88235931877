/*
 * An ImageView that can derive one side from the other by an x:y ratio, and exposes View measure
 * and layout through the IView calls. setAutoDim stores the ratio and asks for a new layout, and
 * onMeasure applies the ratio after the usual measure. onComMeasure calls onMeasure directly, so
 * the ratio also holds on that path. decode2Src loads a bitmap from bytes or from a file.
 */
package com.vivo.advv.vaf.virtualview.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.vivo.advv.vaf.virtualview.core.IView;

import java.io.File;

// The view of an image component; with an aspect (auto dim x : y) set, a side left free follows the other
public class NativeImageImp extends ImageView implements IView {
    private int mAutoDimX;
    private int mAutoDimY;

    public NativeImageImp(Context context) {
        super(context);
    }

    public void setAutoDim(int x, int y) {
        mAutoDimX = x;
        mAutoDimY = y;
        requestLayout();
    }

    // the image's bytes, else its file
    public void decode2Src(byte[] bytes, File file) {
        // Bytes win when they are non-null and non-empty. The file is read only otherwise, and
        // only if it exists. A failed decode gives null, which leaves the current image untouched.
        Bitmap bitmap = null;
        if (bytes != null && bytes.length > 0) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else if (file != null && file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio side of zero or below turns the rule off, and this check also keeps the
        // divisions below from dividing by zero.
        if (mAutoDimX <= 0 || mAutoDimY <= 0) {
            return;
        }
        boolean widthFixed = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        boolean heightFixed = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        // The ratio applies only when exactly one side is fixed. At 16:9, an exact width of 300
        // gives height 300*9/16 = 168, because integer division drops the .75. An exact height of
        // 90 gives width 90*16/9 = 160. If both sides or neither are fixed, the super result is
        // kept.
        if (widthFixed && !heightFixed) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width * mAutoDimY / mAutoDimX);
        } else if (heightFixed && !widthFixed) {
            int height = getMeasuredHeight();
            setMeasuredDimension(height * mAutoDimX / mAutoDimY, height);
        }
    }

    @Override
    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void comLayout(int l, int t, int r, int b) {
        layout(l, t, r, b);
    }

    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        onLayout(changed, l, t, r, b);
    }

    @Override
    public int getComMeasuredWidth() {
        return getMeasuredWidth();
    }

    @Override
    public int getComMeasuredHeight() {
        return getMeasuredHeight();
    }
}
