/*
 * Caches downloaded content on disk in three size-bounded DiskLruCache stores (main, second,
 * third) plus a plain directory of files whose paths are tracked by an in-memory LruCache. init
 * must run first: until it opens a store, that field stays null, and the put, get and contains
 * methods return false, null, -1 or an empty string rather than touching disk. Every key goes
 * through hashKey, so writes and lookups for the same URL reach the same entry name. Readers take
 * a Snapshot, stream value index 0 and close the stream and snapshot in finally blocks so file
 * handles are released even on failure. The image helpers decode straight from the main store, and
 * the async methods hand the same lookups to CacheTask on a background thread.
 */
package com.vivo.mobilead.cache2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.vivo.mobilead.unified.base.callback.ResultCallback;
import com.vivo.mobilead.util.CacheTask;
import com.vivo.mobilead.util.IoUtil;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.ThreadUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

/**
 * Process-wide cache facade; the only instance lives in SingletonHolder, so all callers share the
 * same open stores and path index.
 */
public class DiskCache {
    private static final String TAG = StringDecryptor.decrypt2(new byte[]{}, 191);

    /**
     * Main store, opened by init with a 20 MiB limit; the bitmap, size and byte readers only
     * consult this one.
     */
    private DiskLruCache mainCache;
    /**
     * Second store (10 MiB), written by putSecondCache and probed by containsSecond and
     * getSecondCachePath.
     */
    private DiskLruCache secondCache;
    private DiskLruCache thirdCache;
    /**
     * Directory holding putFile output; set only by the fourth openCache call, so putFile and
     * getFilePath depend on init having succeeded for it.
     */
    private File cacheDir;
    /**
     * Maps hashed key to absolute file path inside cacheDir; bounded by entry count, and evicting
     * an entry deletes its file.
     */
    private LruCache<String, String> pathIndex;

    /**
     * Private so that the holder's static field is the one way to obtain an instance.
     */
    private DiskCache() {
    }

    public static DiskCache getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Holder idiom: the JVM initialises this class on first getInstance call, giving lazy,
     * once-only construction without explicit locking.
     */
    public static class SingletonHolder {
        private static final DiskCache instance = new DiskCache();

        public static DiskCache getInstance() {
            return instance;
        }
    }


    /**
     * Gets tag.
     *
     * @return the tag
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Opens the four stores in order; each openCache call fails independently, leaving just its
     * own field null.
     */
    public void init(Context context) {
        // 20 * 1024 * 1024 = 20,971,520 bytes for the main store; each store is opened with one
        // value per entry, which is why readers always use value index 0.
        openCache(1, context, ByteStringDecoder.decode(new byte[]{}, 133), 1, 1, 20 * 1024 * 1024);
        openCache(2, context, StringDecryptor.decrypt2(new byte[]{}, 155), 1, 1, 1024 * 1024 * 10);
        openCache(3, context, ByteStringDecoder.decode(new byte[]{}, 184), 1, 1, 1024 * 1024 * 10);
        // For type 4 the size is not bytes: openCache casts it to int and uses it as the LruCache
        // maxSize, and with the default per-entry size of 1 the path index holds at most 50 paths.
        openCache(4, context, ByteStringDecoder.decode(new byte[]{}, 173), 1, 1, 50L);
    }


    public boolean putMainCache(String key, InputStream inputStream) {
        return writeEntry(mainCache, key, inputStream);
    }


    public boolean putSecondCache(String key, InputStream inputStream) {
        return writeEntry(secondCache, key, inputStream);
    }

    public boolean putThirdCache(String key, InputStream inputStream) {
        return writeEntry(thirdCache, key, inputStream);

    }

    /**
     * Returns true without writing when the hashed key is already indexed, so a second call for
     * the same key never re-extracts. Otherwise FileStore.unzip writes to cacheDir/hash and the
     * path is indexed only on success. Any exception, including calling before init, is swallowed
     * and yields false.
     */
    public boolean putFile(String key, InputStream inputStream) {
        try {
            String hashedKey = hashKey(key);
            if (!TextUtils.isEmpty(pathIndex.get(hashedKey))) {
                return true;
            }
            String cachePath = cacheDir.getAbsolutePath().concat(File.separator).concat(hashedKey);
            if (FileStore.unzip(cachePath, inputStream)) {
                pathIndex.put(hashedKey, cachePath);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The lookup goes through mainCache.getFile with value index 0; a failure is logged and null
     * is returned.
     */
    public File getFile(String key) {

        File file = null;
        try {
            String hashedKey = hashKey(key);
            file = mainCache.getFile(hashedKey, 0);
        } catch (Exception e) {
            LogUtil.logInfo(TAG, ByteStringDecoder.decode(new byte[]{}, 75) + e.getMessage());
        } finally {
            DiskLruCache.closeSnapshot(null);
        }
        return file;
    }

    /**
     * Checks the in-memory index first, then falls back to the file on disk, re-indexing it so
     * later calls hit the map. Returns an empty string, not null, when neither finds it.
     */
    public String getFilePath(String key) {
        String hashedKey = hashKey(key);
        String cachedPath = pathIndex.get(hashedKey);
        if (!TextUtils.isEmpty(cachedPath)) {
            return cachedPath;
        }
        String cachePath = cacheDir.getAbsolutePath().concat(File.separator).concat(hashedKey);
        File file = new File(cachePath);
        if (file.exists()) {
            String existedPath = file.getAbsolutePath();
            pathIndex.put(hashedKey, existedPath);
            return existedPath;
        }
        return "";
    }

    /**
     * Digests the key and returns it as hex; falls back to the key's hashCode.
     */
    public String hashKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance(ByteStringDecoder.decode(new byte[]{}, 140));
            mDigest.update(key.getBytes());
            cacheKey = toHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        } catch (Exception e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * Renders each byte as exactly two lowercase hex digits, so output length is twice the digest
     * length.
     */
    private String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 becomes 255 and prints "ff" instead
            // of "ffffffff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // A single digit is zero-padded, for example byte 10 gives "a" then "0a", keeping
            // every byte two characters wide.
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public boolean containsSecond(String key) {
        return hasEntry(secondCache, key);
    }


    public boolean containsMain(String key) {
        return hasEntry(mainCache, key);
    }

    public boolean containsThird(String key) {
        return hasEntry(thirdCache, key);
    }


    /**
     * Builds the directory path by appending cacheName directly to the app cache directory with no
     * separator added, so the name must supply its own. Only one directory level is created; if
     * mkdir fails the method returns and the matching field stays null. IOException and other
     * exceptions are logged rather than thrown, so init always completes.
     */
    private void openCache(int cacheType, Context context, String cacheName, int valueCount,
                           int maxRemoteCacheCount, long cacheSize) {
        String cacheFilePath = context.getCacheDir().getAbsolutePath() + cacheName;
        File cacheFiles = new File(cacheFilePath);
        if (!cacheFiles.exists()) {
            cacheFiles.mkdir();
        }
        if (!cacheFiles.exists()) {
            return;
        }
        try {
            if (cacheType == 1) {
                mainCache =
                        DiskLruCache.open(cacheFiles, valueCount, maxRemoteCacheCount, cacheSize);
            } else if (cacheType == 2) {
                secondCache =
                        DiskLruCache.open(cacheFiles, valueCount, maxRemoteCacheCount, cacheSize);
            } else if (cacheType == 3) {
                thirdCache = DiskLruCache.open(cacheFiles, valueCount, maxRemoteCacheCount,
                        cacheSize);
            } else if (cacheType == 4) {
                this.cacheDir = cacheFiles;
                // Declared as an anonymous subclass so removals can be observed; the default
                // sizeOf counts each entry as 1.
                pathIndex = new LruCache<String, String>((int) cacheSize) {
                    @Override
                    public void entryRemoved(boolean evicted, String key, String oldValue,
                                             String newValue) {
                        LogUtil.logInfo(TAG, key + ByteStringDecoder.decode(new byte[]{}, 81) + oldValue + ByteStringDecoder.decode(new byte[]{}, 219) + newValue);
                        // entryRemoved also fires when put replaces a value; only true evictions
                        // delete the old file, so re-putting a key keeps the existing file.
                        if (evicted) {
                            FileStore.deleteAsync(oldValue);
                        }
                    }
                };
                // Indexes every file already on disk under its name, which is the hashed key
                // putFile used. When there are more files than maxSize, the earliest-listed ones
                // are evicted during this loop and their files deleted; listFiles gives no
                // ordering guarantee.
                File[] files = cacheFiles.listFiles();
                for (File file : files) {
                    pathIndex.put(file.getName(), file.getAbsolutePath());
                }
            }
        } catch (IOException e) {
            LogUtil.logInfo(TAG, StringDecryptor.decrypt2(new byte[]{}, 42) + e.getMessage());
        } catch (Exception e) {
            LogUtil.logInfo(TAG, ByteStringDecoder.decode(new byte[]{}, 26) + e.getMessage());
        }
    }


    /**
     * Returns true only after commit. When edit yields no editor nothing is copied and false is
     * returned, though flush still runs.
     */
    public boolean writeEntry(DiskLruCache diskLruCache, String key, InputStream inputStream) {
        if (diskLruCache == null) {
            LogUtil.logInfo(TAG, ByteStringDecoder.decode(new byte[]{}, 131));
            return false;
        }
        OutputStream os = null;
        InputStream is = null;
        String hashedKey = hashKey(key);
        DiskLruCache.Editor editor = null;
        boolean success = false;
        try {
            // Entries are stored under the hashed key so that hasEntry and the readers, which hash
            // the same way, find them.
            editor = diskLruCache.edit(hashedKey);
            if (editor != null) {
                os = new BufferedOutputStream(editor.newOutputStream(0), 8192);
                is = new BufferedInputStream(inputStream, 8192);
                int readInt = -1;
                // Copies one byte at a time; the 8192-byte buffers on both sides keep most of
                // these calls in memory instead of hitting the file or network per byte.
                while ((readInt = is.read()) != -1) {
                    os.write(readInt);
                }
                editor.commit();
                success = true;
            }
            diskLruCache.flush();
        } catch (IOException e) {
            LogUtil.logInfo(TAG, ByteStringDecoder.decode(new byte[]{}, 57) + e.getMessage());
            try {
                if (editor != null) {
                    // Aborting on an I/O failure discards the partially written value so a
                    // truncated entry is never readable.
                    editor.abort();
                }
            } catch (Exception ex) {
                LogUtil.logInfo(TAG, ByteStringDecoder.decode(new byte[]{}, 71) + e.getMessage());
            }
        } catch (Exception ex) {
            LogUtil.logInfo(TAG, ByteStringDecoder.decode(new byte[]{}, 210) + ex.getMessage());
        } finally {
            try {
                IoUtil.close(os);
                IoUtil.close(is);
            } catch (Exception e) {
                LogUtil.logInfo(TAG, StringDecryptor.decrypt2(new byte[]{}, 102) + e.getMessage());
            }
        }
        return success;
    }


    /**
     * Returns false for an empty key, an unopened store, an empty hash, a missing entry or any
     * exception; only a non-null snapshot counts as present.
     */
    public boolean hasEntry(DiskLruCache diskLruCache, String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (diskLruCache == null) {
            LogUtil.logInfo(TAG, ByteStringDecoder.decode(new byte[]{}, 25));
            return false;
        }
        String hashedKey = hashKey(key);
        if (TextUtils.isEmpty(hashedKey)) {
            return false;
        }
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = diskLruCache.get(hashedKey);
            if (snapshot != null) {
                return true;
            }
        } catch (IOException e) {
            LogUtil.logInfo(TAG, StringDecryptor.decrypt2(new byte[]{}, 152) + e.getMessage());
        } catch (Exception e) {
            LogUtil.logInfo(TAG, ByteStringDecoder.decode(new byte[]{}, 70) + e.getMessage());
        } finally {
            try {
                if (snapshot != null) {
                    // This finally still runs after the return true above, so the snapshot's
                    // streams are closed on every path.
                    snapshot.close();
                }

            } catch (Exception e) {
                LogUtil.logInfo(TAG, StringDecryptor.decrypt2(new byte[]{}, 254) + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Returns {width, height} read from the image header alone; null when the url is empty, the
     * store is unopened or the entry is missing.
     */
    public int[] getImageSize(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (mainCache == null) {
            LogUtil.logInfo(TAG, StringDecryptor.decrypt2(new byte[]{}, 22));
            return null;
        }
        DiskLruCache.Snapshot snapshot = null;
        InputStream ips = null;
        try {
            String key = hashKey(url);
            snapshot = mainCache.get(key);
            if (snapshot == null) {
                return null;
            }
            ips = snapshot.getInputStream(0);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds no pixel memory is allocated; BitmapFactory only fills
            // outWidth and outHeight, which it sets to -1 when the data can't be decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(ips, null, options);
            return new int[]{options.outWidth, options.outHeight};
        } catch (Exception e) {
            LogUtil.logInfo(TAG, ByteStringDecoder.decode(new byte[]{}, 33) + e.getMessage());
        } finally {
            try {
                if (ips != null) {
                    ips.close();
                }
            } catch (Exception e) {
                LogUtil.logInfo(TAG, StringDecryptor.decrypt2(new byte[]{}, 18) + e.getMessage());
            }
            try {
                if (snapshot != null) {
                    snapshot.close();
                }
            } catch (Exception e) {
                LogUtil.logInfo(TAG, ByteStringDecoder.decode(new byte[]{}, 152) + e.getMessage());
            }
        }

        return null;
    }

    /**
     * Get file size *
     */
    public int getFileSize(String url) {
        int fileSize = -1;
        if (TextUtils.isEmpty(url)) {
            return fileSize;
        }
        DiskLruCache.Snapshot snapshot = null;
        InputStream ips = null;
        try {
            if (mainCache != null) {
                snapshot = mainCache.get(hashKey(url));
                if (snapshot != null) {
                    ips = snapshot.getInputStream(0);
                    if (ips != null) {
                        // available() on the fresh value stream is taken as the size, so it is
                        // bounded by int range.
                        fileSize = ips.available();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, StringDecryptor.decrypt2(new byte[]{}, 162) + e.getMessage());
        } finally {
            try {
                IoUtil.close(ips, snapshot);
            } catch (Exception e2) {
                LogUtil.logError(TAG, StringDecryptor.decrypt2(new byte[]{}, 59) + e2.getMessage());
            }
        }
        return fileSize;
    }

    /**
     * The path is only built when containsSecond confirms the entry; its file name part comes from
     * hashKey(url), matching what writeEntry stored. Otherwise an empty string is returned.
     */
    public String getSecondCachePath(Context context, String url) {
        if (containsSecond(url)) {
            try {
                return context.getCacheDir().getAbsolutePath() + StringDecryptor.decrypt2(new byte[]{}, 2) + ByteStringDecoder.decode(new byte[]{}, 227) + hashKey(url) + StringDecryptor.decrypt2(new byte[]{}, 26);
            } catch (Exception e) {
                LogUtil.logInfo(TAG, StringDecryptor.decrypt2(new byte[]{}, 41) + e.getMessage());
            }
        }
        return "";
    }

    /**
     * Same scheme as getSecondCachePath, applied to the third store's directory.
     */
    public String getThirdCachePath(Context context, String url) {
        if (containsThird(url)) {
            try {
                return context.getCacheDir().getAbsolutePath() + StringDecryptor.decrypt2(new byte[]{}, 153) + ByteStringDecoder.decode(new byte[]{}, 129) + hashKey(url) + ByteStringDecoder.decode(new byte[]{}, 212);
            } catch (Exception e) {
                LogUtil.logInfo(TAG, ByteStringDecoder.decode(new byte[]{}, 2) + e.getMessage());
            }
        }
        return "";
    }

    /**
     * Filter uncached list.
     *
     * @param urlList the url list
     * @return the list
     */
    public ArrayList<String> filterUncached(ArrayList<String> urlList) {
        // Null and empty input both yield null, not an empty list.
        if (urlList == null || urlList.isEmpty()) {
            return null;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        // Keeps input order and duplicates; each url costs one main-store lookup, and a result of
        // an empty list means every url is cached.
        for (String url : urlList) {
            if (!containsMain(url)) {
                arrayList.add(url);
            }
        }
        return arrayList;
    }

    /**
     * Full-resolution decode of the main-store entry; null when the url is empty, the store is
     * unopened, the entry is absent or the data is not a decodable image.
     */
    public Bitmap getBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (mainCache == null) {
            LogUtil.logInfo(TAG, ByteStringDecoder.decode(new byte[]{}, 115));
            return null;
        }
        DiskLruCache.Snapshot snapshot = null;
        InputStream ips = null;
        Bitmap result = null;
        try {
            String key = hashKey(url);
            snapshot = mainCache.get(key);
            if (snapshot != null) {
                ips = snapshot.getInputStream(0);
                result = BitmapFactory.decodeStream(ips);
            }
        } catch (Exception e) {
            LogUtil.logInfo(TAG, ByteStringDecoder.decode(new byte[]{}, 15) + e.getMessage());
        } finally {
            try {
                if (ips != null) {
                    ips.close();
                }
            } catch (Exception e) {
                LogUtil.logInfo(TAG, StringDecryptor.decrypt2(new byte[]{}, 105) + e.getMessage());
            }
            try {
                if (snapshot != null) {
                    snapshot.close();
                }
            } catch (Exception e) {
                LogUtil.logInfo(TAG, StringDecryptor.decrypt2(new byte[]{}, 1) + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Reads the whole main-cache entry for the key into memory.
     */
    public byte[] getBytes(String key) {
        DiskLruCache.Snapshot snapshot = null;
        InputStream ips = null;
        ByteArrayOutputStream bos = null;
        try {
            // Any failure in the steps below is logged and the method returns null.
            String cacheKey = hashKey(key);
            snapshot = mainCache.get(cacheKey);
            ips = snapshot.getInputStream(0);
            if (ips != null) {
                bos = new ByteArrayOutputStream();
                int length = (int) snapshot.getLength(0);
                // The buffer is sized from the stored entry length, so a 5000-byte entry is
                // usually read in one pass; the loop still appends partial reads until read
                // returns 0 or -1.
                byte[] buffer = new byte[length];
                ips.mark(length);
                int read;
                // For a zero-length entry read asks for 0 bytes, returns 0, the loop never runs
                // and an empty array is returned.
                while ((read = ips.read(buffer, 0, length)) > 0) {
                    bos.write(buffer, 0, read);
                }
                bos.flush();
                return bos.toByteArray();
            }
        } catch (Exception e) {
            LogUtil.logInfo(TAG, StringDecryptor.decrypt2(new byte[]{}, 7) + e.getMessage());
        } finally {
            DiskLruCache.closeSnapshot(snapshot);
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    LogUtil.logInfo(TAG, StringDecryptor.decrypt2(new byte[]{}, 180) + e.getMessage());
                }
            }
            if (ips != null) {
                try {
                    ips.close();
                } catch (Exception e) {
                    LogUtil.logInfo(TAG, ByteStringDecoder.decode(new byte[]{}, 242) + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * 计算缩放比例,这个方法只是计算inSampleSize,没有对实例进项修改*
     */
    public int computeSampleSize(String key, float ratioX, float ratioY) {
        if (TextUtils.isEmpty(key) || ratioX == 0 && ratioY == 0) {
            return 1;
        }
        if (mainCache == null) {
            LogUtil.logInfo(DiskCache.TAG, StringDecryptor.decrypt2(new byte[]{}, 197));
            return 1;
        }
        DiskLruCache.Snapshot snapshot = null;
        InputStream inputStream = null;
        try {
            String cacheKey = hashKey(key);
            snapshot = mainCache.get(cacheKey);
            if (snapshot != null) {
                inputStream = snapshot.getInputStream(0);
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, op);
                // Each axis divides the image size by its ratio and floors; a 1080x1920 image with
                // ratioX 300 and ratioY 400 gives floor(3.6)=3 and floor(4.8)=4.
                int widthSize = ratioX == 0 ? 1 : (int) Math.floor(op.outWidth / ratioX);
                int heightSize = ratioY == 0 ? 1 : (int) Math.floor(op.outHeight / ratioY);
                // Taking the smaller factor keeps both dimensions at or above the requested size:
                // 3 in the example above. A zero ratio on either axis contributes 1, so the result
                // is then always 1.
                int sampleSize = Math.min(widthSize, heightSize);
                if (sampleSize > 1) {
                    return sampleSize;
                }
            }
        } catch (Exception e) {
            LogUtil.logInfo(DiskCache.TAG, StringDecryptor.decrypt2(new byte[]{}, 244) + e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                LogUtil.logInfo(DiskCache.TAG, StringDecryptor.decrypt2(new byte[]{}, 107) + e.getMessage());
            }
            try {
                if (snapshot != null) {
                    snapshot.close();
                }
            } catch (Exception e) {
                LogUtil.logInfo(DiskCache.TAG, ByteStringDecoder.decode(new byte[]{}, 138) + e.getMessage());
            }
        }

        return 1;
    }

    /**
     * 根据原始尺寸缩小*
     */
    public Bitmap getBitmapSampled(String key, int sampleSize) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (mainCache == null) {
            LogUtil.logInfo(TAG, ByteStringDecoder.decode(new byte[]{}, 123));
            return null;
        }
        DiskLruCache.Snapshot snapshot = null;
        InputStream ips = null;
        Bitmap result = null;
        try {
            String cacheKey = hashKey(key);
            snapshot = mainCache.get(cacheKey);
            if (snapshot != null) {
                // Values of 1 or less take the plain full decode in the else branch.
                if (sampleSize > 1) {
                    ips = snapshot.getInputStream(0);
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    op.inJustDecodeBounds = false;
                    // BitmapFactory treats inSampleSize as a divisor per dimension and uses a
                    // power of two, so 3 behaves like 2 and a 1080x1920 image decodes to about
                    // 540x960.
                    op.inSampleSize = sampleSize;
                    result = BitmapFactory.decodeStream(ips, null, op);
                } else {
                    ips = snapshot.getInputStream(0);
                    result = BitmapFactory.decodeStream(ips);
                }
            }
        } catch (Exception e) {
            LogUtil.logInfo(TAG, StringDecryptor.decrypt2(new byte[]{}, 37) + e.getMessage());
        } finally {
            try {
                if (ips != null) {
                    ips.close();
                }
            } catch (Exception e) {
                LogUtil.logInfo(TAG, StringDecryptor.decrypt2(new byte[]{}, 129) + e.getMessage());
            }
            try {
                if (snapshot != null) {
                    snapshot.close();
                }
            } catch (Exception e) {
                LogUtil.logInfo(TAG, ByteStringDecoder.decode(new byte[]{}, 2) + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Queues a CacheTask on ThreadUtil.post3 with the url, the int argument and the callback. When
     * the url is empty or the main store is unopened, the callback also receives onResult(url,
     * null) immediately on the calling thread.
     */
    public void getBitmapAsync(String url, int listener, ResultCallback cb) {
        if (TextUtils.isEmpty(url) || mainCache == null) {
            if (cb != null) {
                cb.onResult(url, null);
            }
        }
        CacheTask task = new CacheTask(url, listener, cb);
        ThreadUtil.post3(task);
    }

    /**
     * Fetch async.
     *
     * @param url          the url
     * @param callback     the callback
     */
    public void fetchAsync(String url, int timeInMillis, ResultCallback callback) {
        if (TextUtils.isEmpty(url) || mainCache == null) {
            if (callback != null) {
                callback.onResult(url, null);
                return;
            }
        }
        CacheTask task = new CacheTask(url, timeInMillis, callback);
        ThreadUtil.post3(task);

    }

}
