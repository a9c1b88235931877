/*
 * Holds a shared charset and two helpers: a recursive emptier of directories that stops at the
 * first failed delete, and a close helper that ignores checked exceptions but rethrows runtime
 * ones.
 */
package com.vivo.mobilead.cache2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import app.crypto.StringDecoder;

public final class IoUtils {

    public static final Charset CHARSET = Charset.forName(StringDecoder.decode(new byte[]{}, 108));

    static {
        // The result is discarded; Charset.forName throws for an unsupported name, which would
        // fail class initialization.
        Charset.forName(StringDecoder.decode(new byte[]{}, 121));
    }

    /**
     * Empties dir but keeps dir itself; listFiles returns null when dir is not a readable
     * directory, which is reported as an IOException.
     */
    public static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException(StringDecoder.decode(new byte[]{}, 89) + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            // The first failed delete throws at once and leaves the remaining files in place.
            if (!file.delete()) {
                throw new IOException(StringDecoder.decode(new byte[]{}, 88) + file);
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }
}
