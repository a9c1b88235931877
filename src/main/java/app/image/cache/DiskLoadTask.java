/*
 * Pool-thread task that turns a cache hit into a bitmap. loadFromDisk submits it, and execute
 * reads the path stored in the loader's memoryCache, decodes that file at full size and posts the
 * result to the main thread through DeliverBitmapRunnable. Failures call onError directly on the
 * pool thread instead of posting it.
 */
package app.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import analytics.model.HandlerUtils;
import analytics.model.Logger;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.executor.Task;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DiskLoadTask extends Task {

    public final BitmapLoader loader;
    public final String url;
    public final BitmapLoader.LoadCallback callback;

    public DiskLoadTask(
            final BitmapLoader loader,
            final String url,
            final BitmapLoader.LoadCallback callback) {
        super();
        this.loader = loader;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // The path is looked up again here; each memoryCache.get also counts as a use in the LRU
        // order.
        File f = new File(this.loader.memoryCache.get(this.url));
        if (f.exists()) {
            try {
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 129), StringDecoder.decode(new byte[]{}, 49) + this.loader.memoryCache.get(this.url));
                Bitmap bitmap = BitmapFactory.decodeFile(this.loader.memoryCache.get(this.url));
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 121), StringDecoder.decode(new byte[]{}, 4) + (bitmap == null));
                Logger.logDebug(StringDecryptor.decrypt(new byte[]{}, 194), StringDecoder.decode(new byte[]{}, 212) + bitmap.getByteCount() + StringDecoder.decode(new byte[]{}, 134) + BitmapLoader.formatByteCount(bitmap.getByteCount()));

                // The bitmap is passed on without copying and is not recycled here, unlike in
                // deliverBitmap, so the callback owns it.
                if (bitmap != null) {
                    // show a bitmap on the UI
                    HandlerUtils.getMainHandler().post(new DeliverBitmapRunnable(this, bitmap));
                }
            } catch (Throwable e) {
                // Decode and logging errors reach the callback directly from this worker thread.
                this.callback.onError(this.url, StringDecoder.decode(new byte[]{}, 21));
                e.printStackTrace();
            }
        }
        else{
            // A mapped path whose file has been removed ends here.
            this.callback.onError(this.url, StringDecoder.decode(new byte[]{}, 156));
        }
    }
}
