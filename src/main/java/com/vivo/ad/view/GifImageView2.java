package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

import java.io.File;

// An ad's image with rounded corners; a GIF shows its first frame.
public class GifImageView2 extends ImageView {
    /**
     * Path takes an x and a y radius per corner, so corner i uses entries 2i and 2i+1. All zeros
     * give square corners, as with the plain constructor.
     */
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    // the colour shown in the cut-off corners of a GIF (0: none)
    private int overlayColor;

    public GifImageView2(Context context) {
        super(context);
    }

    public GifImageView2(Context context, int radius) {
        super(context);
        java.util.Arrays.fill(radii, radius);
    }

    // One radius per corner, clockwise from the top left.
    public GifImageView2(Context context, float[] cornerRadii) {
        super(context);
        // Entries past the fourth are ignored, and corners not given stay square.
        for (int i = 0; i < 4 && i < cornerRadii.length; i++) {
            radii[2 * i] = cornerRadii[i];
            radii[2 * i + 1] = cornerRadii[i];
        }
    }

    // Shows the image from its bytes, or from the file when there are none.
    public void loadImage(byte[] data, File file) {
        Bitmap bitmap = null;
        // The bytes win when both are given. A failed decode or a missing file leaves the current
        // image unchanged.
        if (data != null && data.length > 0) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } else if (file != null && file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    public void setImageData(byte[] data, File file) {
        loadImage(data, file);
    }

    public void setGifData(byte[] data, File file) {
        loadImage(data, file);
    }

    public void setGif(byte[] data, File file) {
        loadImage(data, file);
    }

    public void loadGif(byte[] data, File file) {
        loadImage(data, file);
    }

    public void setGifRoundWithOverlayColor(int color) {
        overlayColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw from the current size, so the corners stay right after a resize.
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        // Filled before the clip, so the colour covers the whole view. It stays visible only where
        // the clipped image does not draw: the corners and any transparent pixels.
        if (overlayColor != 0) {
            canvas.drawColor(overlayColor);
        }
        // The save and restore pair limits the clip to this image; later drawing is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
