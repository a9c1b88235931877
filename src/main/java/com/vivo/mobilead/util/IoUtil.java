/*
 * Closes any number of Closeables in turn, skipping nulls and a null array, and swallows each
 * close's Exception so one failure doesn't stop the rest.
 */
package com.vivo.mobilead.util;

import java.io.Closeable;

public class IoUtil {
    public static void close(Closeable... closeables) {
        closeAll(closeables);
    }

    public static void closeAll(Closeable[] closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            closeQuietly(closeable);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
