/*
 * A Callable that downloads an image into DiskCache when the main cache lacks it, then reads it
 * back as a bitmap, file or bytes in an ImageResult. Any listener passed to the Builder becomes
 * the first callback, and more can be attached while the task runs. Each notify method posts one
 * main-thread runnable per non-null listener and then clears the list, so a later notify call does
 * not reach the same listeners again.
 */
package com.vivo.mobilead.util.imageload;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.model.ImageResult;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.net.HttpRequest;
import com.vivo.mobilead.net.HttpRequest2;
import com.vivo.mobilead.net.RequestException;
import androidx.annotation.NonNull;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.MainThreadPoster;
import com.vivo.mobilead.util.image.load.listener.ImageLoadListener;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class ImageLoadTask implements Callable<ImageResult> {

    public static class Builder {
        /**
         * Only an annotation: build does not reject a null url.
         */
        @NonNull
        private String url;
        private ImageLoadListener callback;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCallback(ImageLoadListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder(String url) {
            setUrl(url);
        }

        public ImageLoadTask build() {
            return new ImageLoadTask(this);
        }
    }

    public Builder builder;
    /**
     * A Vector so listeners can be added from another thread while the task runs.
     */
    public List<ImageLoadListener> callbacks;

    public ImageLoadTask(Builder builder) {
        this.builder = builder;
        callbacks = new Vector<>();
        if (builder.callback != null) {
            callbacks.add(builder.callback);
        }
    }

    @Override
    public ImageResult call() {
        String url = builder.url;
        // An empty url is never treated as the special suffix case.
        boolean isGif = !TextUtils.isEmpty(url) && url.endsWith(StringDecoder.decrypt(new byte[]{}, 36));

        // 缓存中没有时先请求下载
        boolean contains = DiskCache.getInstance().containsMain(url);
        ImageResult imageResult = new ImageResult();
        if (!contains) {
            HttpRequest httpRequest = new HttpRequest(new HttpRequest2(url, null));
            try {
                // A response that is not an HttpRequest.Response counts as success and falls
                // through to the cache read.
                Object response = httpRequest.requestWithRetry(1);
                if (response instanceof HttpRequest.Response) {
                    HttpRequest.Response httpResponse = (HttpRequest.Response) response;
                    if (!httpResponse.success) {
                        // An unsuccessful response returns error 40214 with no image fields set.
                        imageResult.error = new VivoAdError(StringDecryptor.decrypt2(new byte[]{}, 7),
                                40214);
                        return imageResult;
                    }
                }
            } catch (RequestException e) {
                String errorMsg = StringDecryptor.decrypt2(new byte[]{}, 208) + e.getMessage();
                LogUtil.logInfo(StringDecryptor.decrypt2(new byte[]{}, 89), errorMsg);
                // A request exception is logged and reported with the same code, 40214.
                imageResult.error = new VivoAdError(StringDecoder.decrypt(new byte[]{}, 81),
                        40214);
                return imageResult;
            }
        }

        // Only the field for the chosen form is set; the other two stay null.
        if (!isGif) {
            Bitmap bitmap = DiskCache.getInstance().getBitmap(url);
            imageResult.bitmap = bitmap;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                File file = DiskCache.getInstance().getFile(url);
                imageResult.file = file;
            } else {
                byte[] bytes = DiskCache.getInstance().getBytes(url);
                imageResult.bytes = bytes;
            }
        }

        return imageResult;
    }

    public void addCallback(ImageLoadListener listener) {
        callbacks.add(listener);
    }

    public void notifySuccess(final Bitmap bitmap) {
        try {
            for (final ImageLoadListener listener : callbacks) {
                if (listener != null) {
                    runOnMainThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            listener.onSuccess(builder.url, bitmap);
                        }
                    });
                }
            }
            // Cleared after posting, so only listeners present now get this result.
            callbacks.clear();    // 清空回调
        } catch (Exception e) {
            String errorMsg = e.getMessage();
            LogUtil.logInfo(StringDecoder.decrypt(new byte[]{}, 117), errorMsg);
        }
    }

    public void notifyFileLoaded(final byte[] bytes, final File file) {
        try {
            for (final ImageLoadListener listener : callbacks) {
                if (listener != null) {
                    runOnMainThread(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            listener.onFileLoaded(builder.url, bytes, file);
                        }
                    });
                }
            }
            callbacks.clear();    // 清空回调

        } catch (Exception e) {
            String errorMsg = e.getMessage();
            LogUtil.logInfo(StringDecryptor.decrypt2(new byte[]{}, 84), errorMsg);
        }
    }

    public void notifyError(final VivoAdError error) {
        for (final ImageLoadListener listener : callbacks) {
            if (listener != null) {
                runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safelyRun() {
                        listener.onError(error);
                    }
                });
            }
        }

        callbacks.clear();    // 清空回调
    }

    /**
     * All listener callbacks go through this single path to the main thread.
     */
    private void runOnMainThread(SafeRunnable runnable) {
        MainThreadPoster.getInstance().runOnMainThread(runnable);
    }
}
