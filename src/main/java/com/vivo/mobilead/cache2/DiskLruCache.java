/*
 * Wraps the disk LRU cache library in its own Editor and Snapshot types that forward each call. A
 * null from the library stays null rather than being wrapped. getFile maps a key to the file the
 * library keeps for one value of an entry, after checking that the entry exists.
 */
package com.vivo.mobilead.cache2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// The cache's LRU store on disk: Jake Wharton's DiskLruCache, with the file of an entry and a quiet snapshot close.
public class DiskLruCache {
    private final com.jakewharton.disklrucache.DiskLruCache cache;

    private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    public Editor edit(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
        // The library returns null while another edit of the same key is open. That null is passed
        // on, so callers must check it.
        return editor == null ? null : new Editor(editor);
    }

    public Snapshot get(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = cache.get(key);
        // This is null when the key is absent or has not been committed yet.
        return snapshot == null ? null : new Snapshot(snapshot);
    }

    public void flush() throws IOException {
        cache.flush();
    }

    // The file holding value index of the entry, or null when there is no such entry.
    public File getFile(String key, int index) throws IOException {
        Snapshot snapshot = get(key);
        if (snapshot == null) {
            return null;
        }
        // The snapshot only proves that the entry exists and is closed at once, freeing its
        // streams. The path follows the library's naming of key, dot, index, e.g. key "abc" with
        // index 0 gives "abc.0".
        closeSnapshot(snapshot);
        return new File(cache.getDirectory(), key + "." + index);
    }

    public static void closeSnapshot(Snapshot snapshot) {
        if (snapshot != null) {
            // Null is tolerated, so callers can close in a finally block without checking first.
            snapshot.close();
        }
    }

    public static class Editor {
        private final com.jakewharton.disklrucache.DiskLruCache.Editor editor;

        Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return editor.newOutputStream(index);
        }

        public void commit() throws IOException {
            // commit publishes the values written through newOutputStream and abort discards them.
            // One of the two must be called before the key can be edited again.
            editor.commit();
        }

        public void abort() throws IOException {
            editor.abort();
        }
    }

    public static class Snapshot implements java.io.Closeable {
        private final com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot;

        Snapshot(com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        public InputStream getInputStream(int index) {
            return snapshot.getInputStream(index);
        }

        public long getLength(int index) {
            return snapshot.getLength(index);
        }

        public void close() {
            snapshot.close();
        }
    }
}
