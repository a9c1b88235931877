/*
 * Writes the entries of a zip stream under a target directory and removes files or directory
 * trees, either on the calling thread or through a background task. unzip creates missing
 * directories through mkdirs, rejects the whole archive when an entry name contains a decoded
 * sequence, and copies each file entry through one reused buffer, with createFile and closeQuietly
 * supporting it. delete walks a tree depth-first, and deleteAsync runs it under a class-wide lock
 * so two background deletions never run at once.
 */
package com.vivo.mobilead.cache2;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.crypto.StringDecoder;
import stringcodec.runtime.core.decoder.impl.StringDecrypter;

/**
 * File helpers for unzipping streams and deleting files.
 */
public class FileStore {

    /**
     * Creates {@code file}, making missing parent directories first.
     */
    private static boolean createFile(File file) throws IOException {
        // Only a missing parent is created, and the result of mkdirs is not checked, so a failure
        // there surfaces as the IOException from createNewFile.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            mkdirs(parent);
        }
        try {
            // Returns false, without throwing, when the file already exists.
            return file.createNewFile();
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Creates dir and every missing ancestor, returning true only if each mkdir succeeded and
     * nothing threw; an existing dir gives true with no work done.
     */
    private static boolean mkdirs(final File dir) {
        boolean ret = true;
        try {
            final Stack<File> touchStack = new Stack<File>();
            File f = dir;
            // Walks upward collecting missing directories, so for a/b/c with only a present the
            // stack holds c then b, and b is popped and created first.
            while (null != f && !f.exists()) {
                touchStack.push(f);
                f = f.getParentFile();
            }
            while (touchStack.size() > 0) {
                File top = touchStack.pop();
                // after the first failed mkdir the remaining directories are not attempted
                if (!ret || !top.mkdir()) {
                    ret = false;
                }
            }
        } catch (Exception ex) {
            ret = false;
        }
        return ret;
    }

    /**
     * Swallows every Throwable from close, unlike IoUtils.closeQuietly, which passes runtime
     * exceptions on.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable t) {
                // do nothing
            }
        }
    }

    /**
     * Extracts the zip read from {@code is} into {@code destDirPath}. Returns false if
     * extraction fails or an entry name contains the rejected sequence.
     */
    public static boolean unzip(String destDirPath, InputStream is) {
        File destDirFile = new File(destDirPath);
        OutputStream out = null;
        ZipInputStream zis = null;
        boolean result = false;
        try {
            if (!destDirFile.exists()) {
                mkdirs(destDirFile);
            }

            // A decoded suffix is added to the absolute path, and each entry name is concatenated
            // onto it as is.
            String destDirStr = destDirFile.getAbsolutePath()
                    + StringDecrypter.decrypt2(new byte[]{}, 239);

            // The ZipInputStream constructor that takes a charset exists only from API 24, so
            // older devices use the default UTF-8 decoding of entry names.
            if (Build.VERSION.SDK_INT >= 24) {
                Charset charset = Charset.forName(StringDecoder.decode(new byte[]{}, 137));
                zis = new ZipInputStream(is, charset);
            } else {
                zis = new ZipInputStream(is);
            }

            ZipEntry entry;
            // 20480 bytes are allocated, but the reads below use only the first 4096.
            byte[] buf = new byte[5 * 1024 * 4];

            while ((entry = zis.getNextEntry()) != null) {
                File entryFile = new File(destDirStr
                        + entry.getName());
                // One matching entry aborts the whole extraction with false, and entries already
                // written stay on disk.
                if (entry.getName().contains(StringDecoder.decode(new byte[]{}, 196))) {
                    if (out != null) {
                        try {
                            out.flush();
                        } catch (Exception e) {
                        }
                        closeQuietly(out);
                    }
                    closeQuietly(zis);
                    return false;
                }

                if (entry.isDirectory()) {
                    mkdirs(entryFile);
                } else {
                    try {
                        // An existing file is deleted and recreated, so a later entry with the
                        // same name replaces an earlier one.
                        if (entryFile.exists()) {
                            entryFile.delete();
                        }
                    } catch (Exception e) {
                    }

                    createFile(entryFile);
                    out = new FileOutputStream(entryFile);
                    int count;
                    // A read of zero is retried once; a second zero throws, which the outer catch
                    // turns into a false result, while a negative count ends the entry.
                    while ((count = zis.read(buf, 0, 4096)) >= 0) {
                        if (count == 0) {
                            count = zis.read(buf, 0, 4096);
                        }
                        if (count < 0) {
                            break;
                        }
                        if (count == 0) {
                            closeQuietly(out);
                            throw new IOException(StringDecoder.decode(new byte[]{}, 250));
                        }
                        out.write(buf, 0, count);
                    }
                    // out still refers to this closed stream, so the finally block flushes and
                    // closes it again, ignoring any failure.
                    closeQuietly(out);
                }
            }

            // Reached only after every entry has been copied without an exception.
            result = true;
        } catch (Exception e1) {
            // Any failure, including an IOException from createFile or the zero-read check, is
            // logged and leaves result false.
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 237), e1.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.flush();
                } catch (Exception e) {
                }
                closeQuietly(out);
            }
            closeQuietly(zis);
        }
        return result;
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory; delete failures are ignored, and a null or missing file does nothing.
     */
    public static void delete(File file) {
        if (null == file || !file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (null != files && files.length > 0) {
                for (File sub : files) {
                    delete(sub);
                }
            }
        }
        file.delete();
    }

    /**
     * Returns at once and hands the work to ThreadUtils.execute; a null or empty path does
     * nothing.
     */
    public static void deleteAsync(final String path) {
        ThreadUtils.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    if (!TextUtils.isEmpty(path)) {
                        // The class lock serializes deletions started here, but direct calls to
                        // delete do not take it.
                        synchronized (FileStore.class) {
                            delete(new File(path));
                        }
                    }
                } catch (Throwable t) {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 107), t.getMessage());
                }
            }
        });

    }

}
