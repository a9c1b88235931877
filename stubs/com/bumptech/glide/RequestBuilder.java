// Stand-in for Glide's RequestBuilder (Glide is served only as an AAR): loads a drawable resource
// id or a URL into a bitmap, on a worker thread for URLs; only the members the project calls.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class RequestBuilder<T> {

    private final Context context;
    private Object model;

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Future<T> submit() {
        FutureTask<T> task = new FutureTask<>((Callable<T>) () -> (T) decode());
        new Thread(task, "glide-standin").start();
        return task;
    }

    public void into(final ImageView view) {
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // Unlike Glide, nothing is cached and a view's earlier request is not cancelled, so a
        // slower earlier download can replace a later image.
        new Thread(() -> {
            final Bitmap bitmap = decode();
            if (bitmap != null) {
                main.post(() -> view.setImageBitmap(bitmap));
            }
        }, "glide-standin").start();
    }

    private Bitmap decode() {
        try {
            if (model instanceof Integer) {
                return BitmapFactory.decodeResource(context.getResources(), (Integer) model);
            }
            if (model == null) {
                return null;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(model.toString()).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Failures give null, so submit()'s future yields null where Glide's throws
            // ExecutionException.
            return null;
        }
    }
}
