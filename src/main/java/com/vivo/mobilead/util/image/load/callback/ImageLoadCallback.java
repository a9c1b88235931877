package com.vivo.mobilead.util.image.load.callback;

import android.graphics.Bitmap;

import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.image.load.listener.ImageLoadListener;

import java.io.File;

// ImageLoader's result under the names the template views use: a bitmap, a GIF's bytes or file, or a failure.
public class ImageLoadCallback implements ImageLoadListener {
    /**
     * Empty hooks: override only those needed. The interface methods below are final and just
     * forward here.
     */
    public void onBitmapLoaded(String path, Bitmap bitmap) {
    }

    public void onBytesLoaded(String path, byte[] bytes, File file) {
    }

    public void onFailed(VivoAdError error) {
    }

    @Override
    public final void onSuccess(String url, Bitmap bitmap) {
        onBitmapLoaded(url, bitmap);
    }

    @Override
    public final void onFileLoaded(String url, byte[] bytes, File file) {
        onBytesLoaded(url, bytes, file);
    }

    @Override
    public final void onError(VivoAdError error) {
        onFailed(error);
    }
}
