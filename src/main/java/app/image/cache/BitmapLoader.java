/*
 * Loads images by URL over OkHttp, keeps them as files in a private app directory, and hands
 * decoded bitmaps to LoadCallback listeners on the main thread. loadImageAsync first asks
 * isCached; a hit goes to loadFromDisk, which runs a DiskLoadTask on the thread pool. A miss
 * registers the callback in callbacksByUrl, so later requests for the same URL join the pending
 * download, and then enqueues the request. The response handler samples, compresses or stores the
 * bytes through compressBitmap and writeToDisk, which record url-to-path in memoryCache. It
 * finishes in deliverBitmap or deliverError, which drain the URL's callback set and remove it.
 */
package app.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import analytics.model.HandlerUtils;
import analytics.model.HashUtils;
import analytics.model.Logger;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.executor.ThreadPoolManager;
import app.core.registry.RegistryBase;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Helper class to asynchronously load {@link Bitmap} instances
 * from URLs in a background thread, compress them and
 * cache in disk, and deliver them
 * to be used asynchronously on the main thread.
 */
public class BitmapLoader extends RegistryBase
{

    /**
     * Returns the instance RegistryBase keeps for this class; the cast relies on the registry
     * returning a BitmapLoader for BitmapLoader.class.
     */
    public static BitmapLoader getDefault() {
        return (BitmapLoader) RegistryBase.getInstance(BitmapLoader.class);
    }

    /**
     * Picks a binary unit tier by comparing against 1024, 1024² and 1024³ and divides by that
     * tier's base before formatting. For example, 1536 bytes lands in the second tier as 1536 /
     * 1024.0 = 1.5. Negative sizes fall into the first tier unchanged.
     */
    public static String formatSize(long size) {
        String suffix = null;
        DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decode(new byte[]{}, 56));
        String zeroSize = StringDecryptor.decrypt(new byte[]{}, 255);

        // Zero returns early with its own text and skips number formatting.
        if (size == 0L) {
            return zeroSize;
        }

        StringBuilder resultBuilder = new StringBuilder();
        if (size < 1024L) {
            resultBuilder.append(decimalFormat.format((double) size));
            suffix = StringDecoder.decode(new byte[]{}, 244);
        } else if (size < 1048576L) {
            resultBuilder.append(decimalFormat.format(size / 1024.0));
            suffix = StringDecoder.decode(new byte[]{}, 21);
        } else if (size < 1073741824L) {
            resultBuilder.append(decimalFormat.format(size / 1048576.0));
            suffix = StringDecryptor.decrypt(new byte[]{}, 255);
        } else {
            resultBuilder.append(decimalFormat.format(size / 1073741824.0));
            suffix = StringDecryptor.decrypt(new byte[]{}, 135);
        }
        resultBuilder.append(suffix);

        return resultBuilder.toString();
    }

    /**
     * The HTTP client for this object
     */
    public OkHttpClient httpClient;

    /**
     * The map with <url, path> entries for the images cached in memory
     * and disk.
     */
    public LruCache<String, String> memoryCache;

    /**
     * The map with the callbacks to execute when a {@link Bitmap} is decoded
     * from disk cache or downloaded from server.
     */
    public ConcurrentHashMap<String, CopyOnWriteArraySet<LoadCallback>> callbacksByUrl;

    /**
     * The maximum number of entries the cache can hold
     */
    private static final int maxSize = 500;

    /**
     * The quality the downloaded bitmap is compressed with first.
     */
    private static final int quality = 90;

    /**
     * Default constructor
     */
    @Deprecated
    public BitmapLoader() {
        this.httpClient = new OkHttpClient();
        // Capacity counts entries, not bytes, because the default LruCache sizeOf is 1 per entry,
        // so at most 500 URLs are mapped. Evicting an entry drops only the mapping; its file stays
        // on disk until prepareCacheDir empties the directory.
        this.memoryCache = new LruCache<>(maxSize);
        // Keys exist only while a download is pending, and their presence is what makes
        // loadImageAsync join an existing request instead of starting another.
        this.callbacksByUrl = new ConcurrentHashMap<>();
        new LruCache<>(maxSize);
    }

    /**
     * The priority is not used.
     */
    public void loadImageWithPriority(
            Context context,
            String url,
            int priority,
            LoadCallback callback) {
        // The priority argument is dropped, so every request takes the same path.
        this.loadImageAsync(context, url, callback);

    }

    /**
     *
     * @param context used for the disk cache and the fallback loader
     */
    public void loadImageAsync(Context context, String url, LoadCallback callback) {
        // Cached requests never enter callbacksByUrl, so their callback is served by DiskLoadTask
        // alone and is never notified by deliverBitmap.
        if (this.isCached(url)) {
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 46), StringDecoder.decode(new byte[]{}, 34) + url);
            loadFromDisk(url, callback);
        } else {
            // if this was previously requested and it's still loading, let
            // it load and just add to the listeners
            if (this.callbacksByUrl.containsKey(url)) {
                Logger.logDebug(StringDecryptor.decrypt(new byte[]{}, 220), StringDecryptor.decrypt(new byte[]{}, 136) + url);
                // The set is changed in place. Being a CopyOnWriteArraySet, it accepts additions
                // while deliverBitmap iterates, and the same callback object added twice is stored
                // once.
                CopyOnWriteArraySet<LoadCallback> callbacks = this.callbacksByUrl.get(url);
                if (callbacks == null)
                    callbacks = new CopyOnWriteArraySet<>();
                callbacks.add(callback);
            } else {

                try {
                    String imageUrlSpec = url;
                    // URL-encode the last part of the url if needed
                    int splitIndex = imageUrlSpec.lastIndexOf(StringDecoder.decode(new byte[]{}, 170)) + 1;
                    // splitIndex is one past the last separator, or 0 when there is none, in which
                    // case the URL is sent unchanged.
                    if( splitIndex > 0 ) {
                        String lastSegment = imageUrlSpec.substring(splitIndex);
                        if( this.needsUrlEncoding(lastSegment) ) {
                            // Only the final segment is encoded, so the separators before it are
                            // kept as they are.
                            lastSegment = URLEncoder.encode(lastSegment, StringDecryptor.decrypt(new byte[]{}, 231));
                        }
                        imageUrlSpec = imageUrlSpec.substring(0, splitIndex) + lastSegment;
                    }
                    Request imageRequest = new Request
                            .Builder()
                            .get()
                            .url(imageUrlSpec)
                            .build();
                    // load from server.
                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 173), StringDecoder.decode(new byte[]{}, 110) + url);
                    // sanitized url
                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 131), StringDecoder.decode(new byte[]{}, 85) + imageUrlSpec);

                    CopyOnWriteArraySet<LoadCallback> callbacks = new CopyOnWriteArraySet<>();
                    callbacks.add(callback);
                    // The set is registered before enqueue so that the response, which arrives on
                    // another thread, finds it, and so that concurrent calls for this URL join it.
                    this.callbacksByUrl.put(url, callbacks);

                    // enqueue runs the call on OkHttp's dispatcher threads, so both callback
                    // methods below run there and not on the caller's thread.
                    httpClient.newCall(imageRequest).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Network failures reach every waiting callback through deliverError.
                            BitmapLoader.this.deliverError(url, StringDecryptor.decrypt(new byte[]{}, 194) + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // The whole body is buffered in memory because it may be decoded
                                // several times from the same array.
                                byte[] bytes = response.body().bytes();

                                // Decode image size
                                BitmapFactory.Options o = new BitmapFactory.Options();
                                // A bounds-only decode fills outWidth and outHeight without
                                // allocating pixels.
                                o.inJustDecodeBounds = true;
                                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                                BitmapFactory.decodeStream(bais, null, o);
                                bais.close();

                                // number of 80 KB blocks beyond the first one
                                int sizeRatio = bytes.length / 81920 - 1;
                                // Find the correct scale value. It should be the power of 2.
                                int sampleSize = BitmapLoader
                                        .calculatePowerOfTwoSampleSize(o, -1, 262144);
                                // With no edge limit and a 262144-pixel budget, the sample is
                                // ceil(sqrt(w*h/262144)) rounded up to a power of two. A 2048x1536
                                // image gives sqrt(12) ≈ 3.46, ceil 4, sample 4, so about 512x384
                                // is decoded.
                                o.inSampleSize = sampleSize;
                                if( sampleSize > 1 ) {
                                    // sizeRatio is recomputed for the sampled data by dividing the
                                    // byte count by sampleSize squared. With integer division,
                                    // 1,000,000 bytes at sample 4 gives 62500 / 81920 - 1 = -1.
                                    sizeRatio = bytes.length / (sampleSize * sampleSize) / 81920 - 1;
                                }

                                Logger.logDebug(StringDecryptor.decrypt(new byte[]{}, 23), StringDecryptor.decrypt(new byte[]{}, 184) + formatByteCount(bytes.length));
                                if( sizeRatio > 1 ) {
                                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 4), StringDecryptor.decrypt(new byte[]{}, 77) + o.inSampleSize);
                                }

                                o.inJustDecodeBounds = false;
                                // The sampled and compressed path runs when downscaling is needed
                                // or the body is at least 81920 bytes, which makes sizeRatio 0.
                                // Only small images that need no sampling are stored exactly as
                                // received.
                                if( sampleSize >= 2 || sizeRatio >= 0 ) {
                                    ByteArrayInputStream bais2 = new ByteArrayInputStream(bytes);
                                    // Decoding with bounds-only off and inSampleSize set returns
                                    // the downscaled bitmap. Data BitmapFactory cannot read gives
                                    // null, which falls through to deliverError below.
                                    Bitmap originalDecoded = BitmapFactory.decodeStream(bais2, null, o);
                                    bais2.close();

                                    if (originalDecoded != null) {
                                        Logger.logDebug(StringDecoder.decode(new byte[]{}, 186), StringDecoder.decode(new byte[]{}, 144));

                                        // compress and store on disk; the decoded bitmap is delivered
                                        BitmapLoader.this.compressBitmap(context, quality, url, originalDecoded);

                                        // compressBitmap writes the file and updates memoryCache,
                                        // but its return value is ignored. The bitmap decoded here
                                        // is what deliverBitmap copies to the callbacks and then
                                        // recycles.
                                        if (originalDecoded != null) {
                                            BitmapLoader.this.deliverBitmap(url, originalDecoded);
                                            return;
                                        }
                                    }
                                } else {
                                    Logger.logDebug(StringDecryptor.decrypt(new byte[]{}, 192), StringDecoder.decode(new byte[]{}, 183));
                                    // Small unsampled bodies are saved as received, so later cache
                                    // hits decode exactly the downloaded bytes.
                                    BitmapLoader.this.writeToDisk(context, url, bytes);

                                    Logger
                                            .logDebug(
                                                    StringDecryptor.decrypt(new byte[]{}, 172),
                                                    StringDecoder.decode(new byte[]{}, 118) + BitmapLoader.this.memoryCache.get(url));

                                    // memoryCache.get returns null if writeToDisk failed, and new
                                    // File(null) then throws; the outer catch turns that into
                                    // deliverError.
                                    File f = new File(BitmapLoader.this.memoryCache.get(url));
                                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 73), f.exists() + StringDecoder.decode(new byte[]{}, 126) + BitmapLoader.this.memoryCache.get(url) + StringDecryptor.decrypt(new byte[]{}, 48) + f.getTotalSpace());

                                    Bitmap bitmapFromFile = BitmapFactory.decodeFile(BitmapLoader.this.memoryCache.get(url));

                                    if( bitmapFromFile == null ) {
                                        Logger.logDebug(StringDecryptor.decrypt(new byte[]{}, 20), StringDecoder.decode(new byte[]{}, 18));
                                        decodeBytes(bytes);
                                    }

                                    ByteArrayInputStream bais3 = new ByteArrayInputStream(bytes);
                                    // Decodes the buffered bytes directly, whether or not the file
                                    // decoded; a successful decode is delivered and ends the
                                    // handler.
                                    Bitmap options = BitmapFactory.decodeStream(bais3);
                                    bais3.close();

                                    if( options != null ) {
                                        BitmapLoader.this.deliverBitmap(url, options);
                                        return;
                                    }

                                    // As a last resort, Glide fetches the original URL again
                                    // through its own loader.
                                    Future<Bitmap> future =
                                            Glide
                                                    .with(context)
                                                    .asBitmap()
                                                    .load(url)
                                                    .submit();
                                    Bitmap myBitmap2 = null;
                                    try {
                                        // future.get blocks this OkHttp thread until Glide
                                        // finishes. Any exception leaves myBitmap2 null, so the
                                        // flow reaches deliverError.
                                        myBitmap2 = future.get();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    if( myBitmap2 != null ) {
                                        BitmapLoader.this.deliverBitmap(url, myBitmap2);
                                        return;
                                    }
                                }

                                // Reached when every decode attempt in either branch produced no
                                // bitmap.
                                BitmapLoader.this.deliverError(url, StringDecoder.decode(new byte[]{}, 252));
                            } catch (Throwable t) {
                                t.printStackTrace();
                                // Any throwable in response handling, such as a missing body or a
                                // failed decode, is reported to the waiting callbacks instead of
                                // escaping to OkHttp.
                                BitmapLoader.this.deliverError(url, StringDecoder.decode(new byte[]{}, 15) + t.getMessage());
                            }
                        }
                    });
                } catch(Throwable t ) {
                    BitmapLoader.this.deliverError(url, StringDecoder.decode(new byte[]{}, 108) + t.getMessage());
                }
            }
        }
    }

    public final boolean isCached(String url){
        // Both conditions must hold: a mapped path, and a file BitmapFactory can fully decode. The
        // test allocates a full bitmap on the calling thread. A null path short-circuits before
        // decodeFile is reached.
        return this.memoryCache.get(url) != null && (BitmapFactory.decodeFile(this.memoryCache.get(url)) != null);
    }

    /**
     * Reads the cached file on a background thread
     */
    public final void loadFromDisk(String url, LoadCallback callback) {
        LruCache<String, String> memoryCache = this.memoryCache;
        // The map is checked again because an entry can be evicted after isCached; without a path
        // there is nothing for DiskLoadTask to open.
        if (memoryCache != null && memoryCache.get(url) != null) {
            ThreadPoolManager.getInstance().submit(new DiskLoadTask(this, url, callback));
        } else {
            // This error is reported on the caller's thread, not posted to the main thread.
            callback.onError(url, StringDecoder.decode(new byte[]{}, 197));
        }
    }

    /**
     * Decodes the whole array at full size (inSampleSize 1). The SoftReference is read back at
     * once, so the caller gets a strong reference, or null when the data is not a decodable image.
     */
    public static Bitmap decodeBytes(byte[] bytes){
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);


        SoftReference<Bitmap> bitmapRef = new SoftReference<>(BitmapFactory.decodeStream(byteArrayInputStream, null, options));
        bitmap = bitmapRef.get();
        try {
            byteArrayInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Runs before each write. A missing directory is created and nothing else happens. An existing
     * directory is emptied only while memoryCache has no entries, because no mapping can reach its
     * files then; once one entry exists, files are left alone.
     */
    public final void prepareCacheDir(File cacheDir){
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
            return;
        }

        if( this.memoryCache.size() != 0 ) {
            return;
        }

        File[] listOfFiles = cacheDir.listFiles();
        if( listOfFiles != null && listOfFiles.length > 0 ){
            // Only direct children are deleted; File.delete returns false for a non-empty
            // subdirectory, and that result is ignored.
            for(File f : listOfFiles){
                f.delete();
            }
        }
    }

    /**
     * Writes the bytes into a private app directory under the name HashUtils.digestToHex gives for
     * the url, so the same URL always overwrites the same file. It then maps url to the absolute
     * path in memoryCache. The mapping is added only after the stream closes without an
     * IOException. On failure only a log line is written, and isCached stays false for that URL.
     */
    public final void writeToDisk(Context context, String url, byte[] bytes) {

        FileOutputStream fos1 = null;
        File fo1 = null;

        File cacheDir = context.getDir(StringDecryptor.decrypt(new byte[]{}, 239), Context.MODE_PRIVATE);

        // Must run before the write, since it can delete every file in the directory.
        this.prepareCacheDir(cacheDir);

        try {
            String fileName = HashUtils.digestToHex(url);
            fo1 = new File(cacheDir.getAbsolutePath(), fileName);
            Logger.logDebug(StringDecryptor.decrypt(new byte[]{}, 158), StringDecryptor.decrypt(new byte[]{}, 167) + fo1.getAbsolutePath());
            fos1 = new FileOutputStream(fo1);
            fos1.write(bytes);
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 168), StringDecoder.decode(new byte[]{}, 98) + formatByteCount(fo1.length()));
            fos1.flush();
            fos1.close();
            this.memoryCache.put(url, fo1.getAbsolutePath());
        } catch (IOException ex) {
            Logger.logDebug(StringDecryptor.decrypt(new byte[]{}, 114), StringDecoder.decode(new byte[]{}, 165) + ex.getMessage());
        }
    }

    /**
     * Alias for formatSize.
     */
    public static String formatByteCount(long fileSize) {
        return BitmapLoader.formatSize(fileSize);
    }

    /**
     * Returns an integer downscale factor from outWidth and outHeight, and a -1 limit disables
     * that rule. The resolution rule gives ceil(sqrt(w*h/CmaxResolution)). The edge rule gives the
     * smaller of floor(w/CmaxSearchPixel) and floor(h/CmaxSearchPixel). With both set, the larger
     * result wins, and both -1 yields 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int CmaxSearchPixel, int CmaxResolution) {

        double width = options.outWidth;
        double height = options.outHeight;
        double widthR1 = 1;
        double heightR1 = 1;
        if( CmaxResolution == -1 ) {
            widthR1 = 1;
        } else {
            widthR1 = Math.ceil(Math.sqrt(width*height/CmaxResolution));
        }
        if( CmaxSearchPixel == -1 ) {
            // 128 never reaches the result, because whenever CmaxSearchPixel is -1 a later branch
            // replaces ratio.
            heightR1 = 128;
        } else {
            // For example, 1000x600 with 200 gives min(5, 3) = 3.
            heightR1 = Math.floor(width/(double)CmaxSearchPixel);
            heightR1 = Math.min(heightR1,Math.floor(height/(double)CmaxSearchPixel));
        }

        int ratiox = (int) widthR1;
        int ratioy = (int) heightR1;

        int ratio = ratiox;
        if( ratio <= ratioy ) {
            ratio = ratioy;
        }

        if( CmaxSearchPixel == -1 && CmaxResolution == -1 ) {
            ratio = 1;
        } else if( CmaxSearchPixel == -1 ) {
            // With only the resolution rule active, the edge value is ignored.
            ratio = ratiox;
        }
        return ratio;
    }

    /**
     * Rounds the factor up. Up to 8 it becomes the next power of two (3 → 4, 5 → 8, and 1 or less
     * → 1). Above 8 it becomes the next multiple of 8 (13 → 16, 17 → 24).
     */
    public static int calculatePowerOfTwoSampleSize(BitmapFactory.Options options, int CmaxSearchPixel, int CmaxResolution) {

        int k = calculateInSampleSize(options, CmaxSearchPixel, CmaxResolution);

        int roundedSize;
        if (k <= 8) {
            // The empty loop body is intended: doubling stops at the first power of two not below
            // k.
            for (roundedSize = 1; roundedSize < k; roundedSize <<= 1) {
            }
        } else {
            roundedSize = (k+7)/8*8;
        }

        return roundedSize;
    }

    /**
     * Encodes the bitmap, aiming for about 80 KB where the steps allow, and writes the encoded
     * bytes through writeToDisk. Opaque bitmaps use JPEG with falling quality. Bitmaps with alpha
     * use PNG, and an oversized PNG is decoded again at a smaller size. It returns the input
     * bitmap, or that smaller copy for large PNGs. Only IOException is caught.
     */
    public final Bitmap compressBitmap(Context context, int quality, String url, Bitmap bitmap) {
        Bitmap compressedBitmap = bitmap;
        try {
            ByteArrayOutputStream outputStream1 = new ByteArrayOutputStream();

            if (!bitmap.hasAlpha()) {
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 141), StringDecryptor.decrypt(new byte[]{}, 40));
                Bitmap.CompressFormat jpeg = Bitmap.CompressFormat.JPEG;
                // compress at the initial quality, then lower it in steps of 5 while the data exceeds 80 KB
                for (; (outputStream1.toByteArray().length > 80 * 1024 && quality > 5) || quality == 90; quality -= 5) {
                    // The first pass is forced by quality == 90 while the stream is still empty,
                    // so the loop needs quality to start at 90; any other start skips it and
                    // leaves the stream empty. After each pass quality drops by 5, and another
                    // pass runs only while the output exceeds 81920 bytes and quality is above 5.
                    // For example, 120 KB at 90 and then 70 KB at 85 stops with the quality-85
                    // output. The lowest quality tried is 10. reset keeps only the last pass.
                    outputStream1.reset();
                    // format, quality (0-100), output
                    bitmap.compress(jpeg, quality, outputStream1);
                }
            } 
            else {
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 67), StringDecoder.decode(new byte[]{}, 232));
                Bitmap.CompressFormat png = Bitmap.CompressFormat.PNG;
                // PNG is lossless, so Android ignores the quality value here; the size depends
                // only on the pixel content and dimensions.
                bitmap.compress(png, quality, outputStream1);
                // Did not fit in size
                if( outputStream1.toByteArray().length > 80 * 1024 ) {
                    Logger.logDebug(StringDecoder.decode(new byte[]{}, 212), StringDecoder.decode(new byte[]{}, 104) + formatByteCount(outputStream1.toByteArray().length ));

                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    InputStream inputStream = new ByteArrayInputStream(outputStream1.toByteArray());
                    BitmapFactory.decodeStream(inputStream, null, o);

                    // Find the correct scale value. It should be the power of 2.
                    int SrealReference = 64 * 1024;

                    int CrequiredMemoryCache = SrealReference;

                    // The budget is 64 * 1024 pixels. A 1024x1024 image gives sqrt(16) = 4, sample
                    // 4, and is decoded at 256x256.
                    o.inSampleSize = BitmapLoader
                            .calculatePowerOfTwoSampleSize(o, -1, CrequiredMemoryCache);
                    o.inJustDecodeBounds = false;
                    // RGB_565 has no alpha channel, so the smaller copy loses transparency before
                    // it is encoded again.
                    o.inPreferredConfig = Bitmap.Config.RGB_565;

                    InputStream inputStream2 = new ByteArrayInputStream(outputStream1.toByteArray());
                    compressedBitmap = BitmapFactory.decodeStream(inputStream2, null, o);
                    outputStream1.reset();

                    // The new PNG is written even if it still exceeds 80 KB; no further shrinking
                    // follows.
                    compressedBitmap.compress(png, quality, outputStream1);
                }
            } 
            // Both branches end here, so the disk copy and its memoryCache entry come from
            // outputStream1's final contents.
            this.writeToDisk(context, url, outputStream1.toByteArray());
            outputStream1.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For large PNGs the result is a new bitmap, so callers must not assume it is the input.
        return compressedBitmap;
    }

    /**
     * Deliver bitmap to all callbacks registered to listen for it
     * @param url the url used to load the bitmap
     * @param bitmap the {@link Bitmap} instance contained by this class
     */
    public final void deliverBitmap(final String url, final Bitmap bitmap) {
        // Nothing is posted when the URL has no pending set, for example after an earlier delivery
        // removed it; the bitmap is then not recycled.
        if( this.callbacksByUrl.containsKey(url)) {
            // these callbacks could come asynchronously, send them back to main thread
            HandlerUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The set is read on the main thread when the runnable runs, so callbacks
                    // added between posting and running are included.
                    CopyOnWriteArraySet<LoadCallback> callbacks = BitmapLoader.this.callbacksByUrl.get(url);
                    if (callbacks != null) {
                        if (callbacks.size() > 0) {
                            Iterator callbackIterator = callbacks.iterator();
                            while (callbackIterator.hasNext()) {
                                LoadCallback callbacK = (LoadCallback) callbackIterator.next();
                                try {
                                    Bitmap originalBitmap = bitmap;
                                    // Each callback gets its own mutable RGB_565 copy, because the
                                    // source is recycled right after the loop. copy returns null
                                    // when the copy cannot be made, which becomes onError. RGB_565
                                    // drops any alpha.
                                    Bitmap mutable = originalBitmap
                                            .copy(Bitmap.Config.RGB_565, true);
                                    if (mutable != null) {
                                        callbacK.onBitmap(url, mutable);
                                    } else {
                                        callbacK.onError(url, StringDecoder.decode(new byte[]{}, 237));
                                    }
                                } catch (Exception excepXion) {
                                    // An exception from copy or from onBitmap is reported to that
                                    // callback as an error, and the loop goes on with the others.
                                    callbacK.onError(url, StringDecryptor.decrypt(new byte[]{}, 131));
                                }
                            }
                            callbacks.clear();
                            if (bitmap != null && !bitmap.isRecycled()) {
                                // Recycling frees the source pixels, so any other reference to
                                // this bitmap, such as the one held by the download code, becomes
                                // unusable.
                                bitmap.recycle();
                            }
                        }
                    }
                    // Removing the key lets the next request for this URL start again through the
                    // cache or the network.
                    BitmapLoader.this.removeCallbacks(url);
                }
            });
        }
    }

    /**
     * Returns true if the pattern matches anywhere in the segment, since find is used and not
     * matches. The pattern is compiled on every call.
     */
    public boolean needsUrlEncoding(String string) {
        Pattern pattern = Pattern.compile(StringDecryptor.decrypt(new byte[]{}, 12));
        Matcher matcher = pattern.matcher(string);
        if( matcher.find() ){
            return true;
        } else {
            return false;
        }

    }

    /**
     * Deliver error to all callbacks registered
     * @param url The Bitmap url that was unable to load
     * @param error The description of the error
     */
    public final void deliverError(final String url, final String error) {
        // Works like deliverBitmap but without bitmap handling: each pending callback gets the
        // same message on the main thread, then the set is cleared and the key removed. An
        // exception thrown by one onError stops the loop and propagates on the main thread.
        if( this.callbacksByUrl.containsKey(url)) {
            // these callbacks could come asynchronously, send them back to main thread
            HandlerUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    CopyOnWriteArraySet<LoadCallback> callbacks = BitmapLoader.this.callbacksByUrl.get(url);
                    if (callbacks != null) {
                        if (callbacks.size() > 0) {
                            Iterator callbackIterator = callbacks.iterator();
                            while (callbackIterator.hasNext()) {
                                LoadCallback callbacK = (LoadCallback) callbackIterator.next();
                                callbacK.onError(url, error);
                            }
                            callbacks.clear();
                        }
                    }
                    BitmapLoader.this.removeCallbacks(url);
                }
            });
        }
    }

    /**
     * Remove the callbacks for deliver error or bitmap
     * @param url The Bitmap url that was unable to load or whose callbacks
     *            has already been delivered
     */
    public final void removeCallbacks(String url) {
        this.callbacksByUrl.remove(url);
    }

    /**
     * Loads the bitmap for the given URL.
     * @param url the URL to fetch the bitmap
     * @param callback the callback to execute once it's loaded
     */
    public void loadImage(Context context, String url, LoadCallback callback) {
        // The value 2 reaches loadImageWithPriority but is not used.
        this.loadImageWithPriority(context, url, 2, callback);
    }

    /**
     * Callback interface for when a {@link Bitmap} has been loaded. If there's an error loading
     * the Bitmap, {@link #onError(String, String)} is called instead.
     */
    public interface LoadCallback {
        /**
         * Through deliverBitmap it runs on the main thread with a private mutable RGB_565 copy; a
         * disk hit delivered by DeliverBitmapRunnable passes the decoded bitmap itself.
         */
        void onBitmap(String url, Bitmap bitmap);
        /**
         * Depending on where the failure is found, it runs on the main thread, on the caller's
         * thread in loadFromDisk, or on a pool thread in DiskLoadTask.
         */
        void onError(String url, String error);
    }
}
