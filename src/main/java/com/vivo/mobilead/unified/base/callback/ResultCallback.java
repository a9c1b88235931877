package com.vivo.mobilead.unified.base.callback;

import android.graphics.Bitmap;

// Result of a cached image read: the URL and its bitmap, null when it is not there.
public interface ResultCallback {
    void onResult(String url, Bitmap bitmap);
}
