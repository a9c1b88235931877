package com.vivo.mobilead.util.image.load.listener;

import android.graphics.Bitmap;

import com.vivo.mobilead.model.VivoAdError;

import java.io.File;

// Result of ImageLoader.load, on the main thread: a bitmap, a GIF's bytes or file, or an error.
public interface ImageLoadListener {
    void onSuccess(String url, Bitmap bitmap);

    /**
     * Called instead of onSuccess when no bitmap is delivered.
     */
    void onFileLoaded(String url, byte[] bytes, File file);

    void onError(VivoAdError error);
}
