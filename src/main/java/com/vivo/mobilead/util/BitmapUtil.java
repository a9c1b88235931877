/*
 * Both blurAsync forms run blur on a background thread and post its bitmap back through
 * ThreadUtil's main-thread post, or null after any Throwable; the two-callback form only wraps the
 * single-callback one. The blur shrinks the bitmap first, so the two box passes over a row-major
 * int array touch fewer pixels.
 */
package com.vivo.mobilead.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.vivo.mobilead.util.threads.SafeRunnable;

// Bitmaps for card backgrounds: a centre crop to a size, and a blurred copy made off the main thread
// (scaled by the factor, then a box blur of the radius) handed to the callback on the main thread.
public class BitmapUtil {
    public interface BlurCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    public interface BlurSingleCallback {
        // null when the blur failed
        void onResult(Bitmap bitmap);
    }

    /**
     * A null source or a non-positive size returns the source untouched.
     */
    public static Bitmap centerCrop(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        // The larger ratio makes the scaled image cover both sides: 200x100 into 100x100 gives
        // max(0.5, 1.0) = 1.0, so x = 50 and y = 0.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        int x = Math.max(0, (scaled.getWidth() - width) / 2);
        int y = Math.max(0, (scaled.getHeight() - height) / 2);
        // Math.min keeps the crop inside the bitmap when rounding leaves it a pixel short.
        return Bitmap.createBitmap(scaled, x, y, Math.min(width, scaled.getWidth()), Math.min(height, scaled.getHeight()));
    }

    /**
     * The callback must not be null; a null bitmap becomes onFailure.
     */
    public static void blurAsync(final Bitmap source, final float scale, final int radius, final BlurCallback callback) {
        blurAsync(source, scale, radius, new BlurSingleCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                if (bitmap != null) {
                    callback.onSuccess(bitmap);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    public static void blurAsync(final Bitmap source, final float scale, final int radius,
                                 final BlurSingleCallback callback) {
        ThreadUtil.executeOnBackground(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // Any Throwable from blur leaves result null, so the callback still runs once.
                Bitmap result = null;
                try {
                    result = blur(source, scale, radius);
                } catch (Throwable ignored) {
                }
                final Bitmap blurred = result;
                ThreadUtil.postToMainThread(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        callback.onResult(blurred);
                    }
                });
            }
        });
    }

    private static Bitmap blur(Bitmap source, float scale, int radius) {
        // The size is at least 1x1: 400x200 at scale 0.25 gives 100x50.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy is a mutable ARGB_8888 bitmap, which setPixels needs and which matches the
        // 32-bit unpacking in boxPass.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Rows go into tmp first, then columns go back into pixels, so the final result ends up in
        // pixels.
        boxPass(pixels, tmp, w, h, radius, true);
        boxPass(tmp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // One pass of a box blur along rows (horizontal) or columns.
    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels read: r = 2 at i
                // = 0 averages k = 0..2, so n = 3. A radius of 0 copies each pixel; a negative one
                // leaves n at 0 and the division throws.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0..255 despite the sign bit.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / n) << 24) | ((red / n) << 16) | ((green / n) << 8) | (blue / n);
            }
        }
    }
}
