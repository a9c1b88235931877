/*
 * Shared entry point for loading images. load rejects an empty url with a main-thread error and
 * otherwise hands an ImageLoadRunnable to the thread pool. The loader owns a HandlerThread whose
 * handler runs the attach and finish steps that runnables post, one at a time. The static tasks
 * map links each url to its task in progress and is read and written by ImageLoadRunnable.
 */
package com.vivo.mobilead.util.imageload;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.MainThreadPoster;
import com.vivo.mobilead.util.ThreadUtil;
import com.vivo.mobilead.util.image.load.listener.ImageLoadListener;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.util.concurrent.ConcurrentHashMap;

import app.crypto.StringDecoder;

public class ImageLoader {
    private static volatile ImageLoader instance;

    /**
     * Started in the constructor; its looper backs the handler used by getHandler.
     */
    private HandlerThread thread = new HandlerThread(StringDecoder.decrypt(new byte[]{}, 67));
    /**
     * Static and concurrent because pool threads and the handler thread all use it.
     */
    private static ConcurrentHashMap<String, ImageLoadTask> tasks = new ConcurrentHashMap<>();

    private Handler handler;

    private ImageLoader() {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static ConcurrentHashMap<String, ImageLoadTask> getTasks() {
        return tasks;
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Gives runnables the handler for steps that must run on the loader's own thread.
     */
    public static Handler getHandler(ImageLoader loader) {
        return loader.handler;
    }

    public void load(String url) {
        // Without a listener, ImageLoadRunnable always starts a new task for the url.
        load(url, null);
    }

    public void load(final String url, final ImageLoadListener listener) {

        // A null or empty url gives error 40219 on the main thread, and only when a listener
        // exists to receive it.
        if(TextUtils.isEmpty(url)) {
            MainThreadPoster.getInstance().runOnMainThread(new SafeRunnable() {
                @Override
                public void safelyRun() {
                    if (listener != null) {
                        listener.onError(new VivoAdError(StringDecoder.decrypt(new byte[]{}, 63),
                                40219));
                    }
                }
            });
            return;
        }

        ThreadUtil.executeOnThreadPool(new ImageLoadRunnable(this, url, listener));
    }
}
