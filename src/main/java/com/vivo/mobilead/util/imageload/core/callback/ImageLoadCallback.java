package com.vivo.mobilead.util.imageload.core.callback;

import android.graphics.Bitmap;

import com.vivo.mobilead.model.VivoAdError;

import java.io.File;

// ImageLoader's result as the icon, card and express views take it: a bitmap, a GIF's bytes and file, or a failure.
public class ImageLoadCallback implements ImageLoadListener {
    @Override
    public void onSuccess(String url, Bitmap bitmap) {
        onImageLoaded(url, bitmap);
    }

    public void onImageLoaded(String url, Bitmap bitmap) {
    }

    @Override
    public void onFileLoaded(String url, byte[] bytes, File file) {
        onGifLoaded(url, bytes, file);
    }

    public void onGifLoaded(String url, byte[] bytes, File file) {
    }

    @Override
    public void onError(VivoAdError error) {
        onFail(error);
    }

    public void onFail(VivoAdError error) {
    }
}
