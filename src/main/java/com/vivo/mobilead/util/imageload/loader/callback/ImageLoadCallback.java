package com.vivo.mobilead.util.imageload.loader.callback;

import android.graphics.Bitmap;

import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.image.load.listener.ImageLoadListener;

import java.io.File;

// ImageLoader's result under the names the card views use: a bitmap, a GIF's bytes or file, or an error.
public class ImageLoadCallback implements ImageLoadListener {
    /**
     * Empty defaults: override onSuccess and onError as needed.
     */
    @Override
    public void onSuccess(String url, Bitmap bitmap) {
    }

    /**
     * onFileLoaded is final and always lands here, so override this to receive bytes and files.
     */
    public void onSuccess(String url, byte[] data, File file) {
    }

    @Override
    public final void onFileLoaded(String url, byte[] bytes, File file) {
        onSuccess(url, bytes, file);
    }

    @Override
    public void onError(VivoAdError error) {
    }
}
