/*
 * Provides a view for virtual-view templates that stacks a text label over an image, both centered
 * and filling the frame. It can clip both to a rectangle with a separate radius per corner. The
 * IView methods forward measure and layout straight to the ordinary View methods, so the hosting
 * framework drives this view like a native child. Text setters go to the TextView and image
 * setters go to the NativeImageImp. The four radius setters only store values that draw reads on
 * its next pass.
 */
package com.vivo.mobilead.unified.base.lottie.interact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.advv.vaf.virtualview.core.IView;
import com.vivo.advv.vaf.virtualview.view.image.NativeImageImp;
import com.vivo.mobilead.util.VOpenLog;

import java.io.File;

import app.crypto.StringDecoder;

public class RoundCornerImageText extends FrameLayout implements IView {

    /**
     * Corner radii in canvas pixels, passed straight to Path.addRoundRect. When all four are zero,
     * draw skips clipping entirely.
     */
    private int borderTopLeftRadius = 0;
    private int borderTopRightRadius = 0;
    private int borderBottomLeftRadius = 0;
    private int borderBottomRightRadius = 0;
    private TextView textView;
    private NativeImageImp imageView;

    public RoundCornerImageText(Context context) {
        super(context);

        // The image is added first, so it is drawn beneath the text. FIT_XY stretches it over the
        // whole frame until setScaleType changes it.
        imageView = new NativeImageImp(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(imageView, params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        textView = new TextView(context);
        // A transparent background lets the image show through behind the text. setTvBg replaces
        // it.
        textView.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams paramsTv = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        paramsTv.gravity = Gravity.CENTER;
        addView(textView, paramsTv);
        // A FrameLayout is marked as not drawing itself, and the framework may then only dispatch
        // to its children without calling this draw(Canvas). Clearing the flag makes the rounded
        // clip in draw run.
        setWillNotDraw(false);

    }

    /**
     * Hands the bytes and file unchanged to the image view's decode2Src.
     */
    public void decodeImage(byte[] url, File tempFile) {
        imageView.decode2Src(url, tempFile);
    }

    /**
     * Reused on every draw, so clipping does not allocate a new path or rectangle per frame.
     */
    private Path clipPath = new Path();
    private RectF clipRect = new RectF();

    @Override
    public void comLayout(int l, int t, int r, int b) {
        layout(l, t, r, b);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            //对于一般情况， 不需要clip
            if (this.borderTopLeftRadius == 0 && this.borderTopRightRadius == 0
                    && this.borderBottomLeftRadius == 0
                    && this.borderBottomRightRadius == 0) {
                super.draw(canvas);
                return;
            }
            // The clip covers the view's own measured area in local coordinates, starting at 0,0.
            clipRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            clipPath.reset();
            // addRoundRect reads x and y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left, which is why bottom-right comes before bottom-left. Equal
            // x and y make each corner circular. For example, top radii of 8 and bottom radii of 0
            // round only the top edge.
            clipPath.addRoundRect(clipRect,
                    new float[] { borderTopLeftRadius, borderTopLeftRadius,
                            borderTopRightRadius, borderTopRightRadius,
                            borderBottomRightRadius, borderBottomRightRadius,
                            borderBottomLeftRadius, borderBottomLeftRadius },
                    Path.Direction.CCW);

            canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
        } catch (Exception e) {
            // An exception while clipping or drawing is only logged as a warning, not rethrown.
            VOpenLog.w(
                    StringDecoder.decrypt(
                            new byte[]{},
                            91),
                    "" + e.getMessage());
        }
    }

    @Override
    public int getComMeasuredHeight() {
        return getMeasuredHeight();
    }

    @Override
    public int getComMeasuredWidth() {
        return getMeasuredWidth();
    }

    @Override
    public void measureComponent(int widthMeasureSpec, int heightMeasureSpec) {
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        onLayout(changed, l, t, r, b);
    }

    @Override
    public void onComMeasure(int widthSpec, int heightSpec) {
        onMeasure(widthSpec, heightSpec);
    }

    /**
     * Radius setters do not invalidate the view, so a change appears only when something else
     * triggers a redraw.
     */
    public void setBorderBottomLeftRadius(int mborderBottomLeftRadius) {
        this.borderBottomLeftRadius = mborderBottomLeftRadius;
    }

    public void setBorderBottomRightRadius(int mborderBottomRightRadius) {
        this.borderBottomRightRadius = mborderBottomRightRadius;
    }

    public void setBorderTopLeftRadius(int mborderTopLeftRadius) {
        this.borderTopLeftRadius = mborderTopLeftRadius;
    }

    public void setBorderTopRightRadius(int mborderTopRightRadius) {
        this.borderTopRightRadius = mborderTopRightRadius;
    }

    public void setEllipsize(TextUtils.TruncateAt end) {
        textView.setEllipsize(end);
    }

    public void setGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setLines(int lines) {
        textView.setLines(lines);
    }

    public void setMaxEms(int maxEms) {
        textView.setMaxEms(maxEms);
    }

    public void setMaxHeight(int maxHeight) {
        textView.setMaxHeight(maxHeight);
    }

    public void setMaxLines(int maxLines) {
        textView.setMaxLines(maxLines);
    }

    public void setMaxWidth(int maxWidth) {
        textView.setMaxWidth(maxWidth);
    }

    public void setPaintFlags(int flags) {
        textView.setPaintFlags(flags);
    }

    public void setPicBg(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Replaces the FIT_XY scale type set in the constructor.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    public void setText(CharSequence htmlStr) {
        textView.setText(htmlStr);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTvBg(int color) {
        textView.setBackgroundColor(color);
    }

    public void setTextSize(int unit, float fontSize) {
        textView.setTextSize(unit, fontSize);
    }

    public void setTypeface(Typeface defTypeface, int textStyle) {
        textView.setTypeface(defTypeface, textStyle);
    }

    public void setLineSpacing(float mutli, float add) {
        textView.setLineSpacing(mutli, add);
    }
}
