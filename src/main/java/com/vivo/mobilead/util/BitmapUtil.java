package com.vivo.mobilead.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

// Blurs an ad's image off the main thread (a box blur of the given radius over the image scaled by the given
// factor); the result comes back on the main thread.
public class BitmapUtil {

    public interface BlurCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    public static void blurAsync(final Bitmap source, final float scale, final int radius, final BlurCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    result = blur(source, scale, radius);
                } catch (RuntimeException e) {
                    LogUtil.logError("BitmapUtil", "blur failed: " + e.getMessage());
                }
                final Bitmap blurred = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (blurred != null) {
                            callback.onSuccess(blurred);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap blur(Bitmap source, float scale, int radius) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] line = new int[Math.max(width, height)];
        for (int y = 0; y < height; y++) {
            boxLine(pixels, y * width, 1, width, radius, line);
        }
        for (int x = 0; x < width; x++) {
            boxLine(pixels, x, width, height, radius, line);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    // each pixel of the line becomes the mean of the pixels within the radius around it
    private static void boxLine(int[] pixels, int start, int step, int count, int radius, int[] out) {
        for (int i = 0; i < count; i++) {
            int a = 0, r = 0, g = 0, b = 0, n = 0;
            for (int k = Math.max(0, i - radius); k <= Math.min(count - 1, i + radius); k++) {
                int p = pixels[start + k * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
                n++;
            }
            out[i] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
        }
        for (int i = 0; i < count; i++) {
            pixels[start + i * step] = out[i];
        }
    }
}
