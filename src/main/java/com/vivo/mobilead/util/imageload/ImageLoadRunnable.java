/*
 * Handles one load request on a pool thread. It checks DiskCache first and, on a hit, posts the
 * cached result to the main thread. On a miss it either starts a new ImageLoadTask, blocking for
 * its result for up to ten seconds, or asks the loader's handler thread to attach the listener to
 * the task already running for that url. Suffix and SDK level decide the form: a file on API 28+,
 * raw bytes below that, or a bitmap for other urls.
 */
package com.vivo.mobilead.util.imageload;

import android.graphics.Bitmap;
import android.os.Build;

import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.model.ImageResult;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.MainThreadPoster;
import com.vivo.mobilead.util.ThreadUtil;
import com.vivo.mobilead.util.image.load.listener.ImageLoadListener;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;

public class ImageLoadRunnable extends SafeRunnable {

    public final ImageLoader loader;
    public final String url;
    public final ImageLoadListener listener;

    public ImageLoadRunnable(ImageLoader loader, String url, ImageLoadListener listener) {
        this.loader = loader;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void safelyRun() {
        boolean isGif = url.endsWith(StringDecoder.decrypt(new byte[]{}, 131));
        Bitmap bitmap = null;
        byte[] bytes = null;
        File file = null;

        if (isGif) {
            // From Android P (API 28) the cached image is taken as a file; older versions get raw
            // bytes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                file = DiskCache.getInstance().getFile(url);
            } else {
                bytes = DiskCache.getInstance().getBytes(url);
            }
        } else {
            bitmap = DiskCache.getInstance().getBitmap(url);
        }
        if (bitmap == null && bytes == null && file == null) {
            // 缓存中没有找到图片
            // 首先判断当前是否有正在加载的相同的图片
            final ImageLoadTask sameUrl = ImageLoader.getTasks().get(url);
            // A null listener always starts a new task, even when one exists for the url, and
            // replaces that url's map entry.
            if (sameUrl == null || listener == null) {
                // 没有相同任务或没有回调
                // 创建一个新任务 然后提交到线程池中
                ImageLoadTask.Builder imageLoadBuilder = new ImageLoadTask.Builder(url);
                final ImageLoadTask imageLoadTask = imageLoadBuilder.setCallback(listener).build();
                // The task goes into the shared map before it is submitted, so requests for the
                // same url that arrive meanwhile can attach to it.
                ImageLoader.getTasks().put(url, imageLoadTask);
                Future<ImageResult> future = ThreadUtil.submit(imageLoadTask);

                try {
                    // Blocks this pool thread for up to 10000 ms; a timeout or a failure inside
                    // the task lands in the catch block.
                    ImageResult imageResult = future.get(10 * 1000, TimeUnit.MILLISECONDS);
                    VivoAdError error = imageResult.error;
                    if (error == null) {
                        // A second suffix check on the url picks the bitmap callback or the
                        // bytes-and-file callback.
                        if (!url.endsWith(StringDecoder.decrypt(new byte[]{}, 254))) {
                            imageLoadTask.notifySuccess(imageResult.bitmap);
                        } else {
                            imageLoadTask.notifyFileLoaded(imageResult.bytes, imageResult.file);
                        }
                    } else {
                        imageLoadTask.notifyError(error);
                    }
                } catch (Exception e) {
                    if (imageLoadTask != null) {
                        // Timeouts, interruptions and task exceptions are all reported to the
                        // listeners with error code 402110.
                        imageLoadTask.notifyError(new VivoAdError(StringDecoder.decrypt(new byte[]{}, 182),
                                402110));
                    }
                } finally {
                    // Runs on success and on error alike, posting the finish step to the loader's
                    // handler thread.
                    ImageLoader.getHandler(loader).post(new NotifyFinished(this));
                }
            } else {
                // 已有相同地址的任务
                ImageLoader.getHandler(loader).post(new AttachListener(this));
            }
        } else {
            // 缓存中已有图片，直接回调
            MainThreadPoster.getInstance().runOnMainThread(new DeliverResult(this,bytes,file,bitmap));
        }
    }
}
