/*
 * Runs HTTP downloads on a shared executor into the app's files directory and tracks each one in
 * an in-memory map keyed by an increasing id. init must be called first, because start returns -1
 * until a context is set. start registers a Download and hands it to run, which marks it pending
 * and queues fetch. pause and cancel only set fields that the fetch loop checks after each read;
 * resume queues a paused download again, and the server is then asked for the remaining bytes.
 * Listeners are called on the pool thread: once for each written buffer, and once with the status
 * after each fetch returns.
 */
package com.vivo.ic.dm;

import android.content.Context;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ic.dm.config.ConfigStore;
import com.vivo.ic.dm.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The download library's entry point: ready once initialised with a context; the ad SDK's downloads start,
 * pause, resume and cancel through it.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private volatile Context context;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // an activity. The config store is set up with that same context.
        this.context = context.getApplicationContext();
        ConfigStore.getInstance().init(this.context);
    }

    public boolean isInit() {
        return context != null;
    }

    // The downloads: each runs on the library's pool over HTTP into the app's files (downloads/<file name>).
    private final Map<Long, Download> downloads = new ConcurrentHashMap<>();
    /**
     * Ids start at 1, so they never equal the -1 that start, findId and getStatus use for "none".
     */
    private final AtomicLong nextId = new AtomicLong(1);
    /**
     * Copy-on-write lets the pool thread iterate the listeners while another thread adds one.
     * addIfAbsent skips a listener that is already registered.
     */
    private final CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public interface DownloadListener {
        void onDownloadProgress(long id, String uri, long downloaded, long total);

        void onDownloadStatusChanged(long id, int status, String uri, File file);
    }

    public void addDownloadListener(DownloadListener listener) {
        listeners.addIfAbsent(listener);
    }

    // Starts a download of the values' uri (Downloads.Column); its id, or -1 when there is no uri or no context.
    public long start(ContentValues values) {
        String uri = values.getAsString(Downloads.Column.URI);
        if (context == null || TextUtils.isEmpty(uri)) {
            return -1;
        }
        String fileName = values.getAsString(Downloads.Column.FILE_NAME);
        if (TextUtils.isEmpty(fileName)) {
            fileName = Uri.parse(uri).getLastPathSegment();
        }
        File dir = new File(context.getFilesDir(), "downloads");
        dir.mkdirs();
        Download download = new Download(nextId.getAndIncrement(), uri, new File(dir, fileName));
        // The download is stored before it is queued, so findId, getStatus and pause can reach it
        // while it waits.
        downloads.put(download.id, download);
        run(download);
        return download.id;
    }

    public void pause(long id) {
        Download download = downloads.get(id);
        // Only statuses 190–192 (pending or running) can be paused. The fetch loop sees the new
        // status at its next read and stops, keeping the bytes already written for a later resume.
        if (download != null && Downloads.Impl.isDownloading(download.status)) {
            download.status = Downloads.Impl.STATUS_PAUSED_BY_APP;
        }
    }

    public void resume(long id) {
        Download download = downloads.get(id);
        // Only statuses 193–196 resume. run queues the same Download again, and fetch then asks
        // for the bytes from the file's current length onward.
        if (download != null && Downloads.Impl.isStatusPause(download.status)) {
            run(download);
        }
    }

    public void cancel(long id) {
        // The download is removed at once, so findId and getStatus stop seeing it. A running fetch
        // notices canceled after its next read and deletes the partial file.
        Download download = downloads.remove(id);
        if (download != null) {
            download.canceled = true;
        }
    }

    // The id of the download of this uri still known (running, paused or done), else -1.
    public long findId(String uri) {
        // This is a linear scan over the map, whose iteration order is not defined, so when two
        // downloads share a uri either id may be returned. Finished downloads stay in the map
        // until cancel, so they still match.
        for (Download download : downloads.values()) {
            if (download.uri.equals(uri)) {
                return download.id;
            }
        }
        return -1;
    }

    public int getStatus(long id) {
        Download download = downloads.get(id);
        return download == null ? -1 : download.status;
    }

    private void run(final Download download) {
        // Setting pending before queuing makes isDownloading true while the task waits in the
        // executor's queue.
        download.status = Downloads.Impl.STATUS_PENDING;
        ThreadManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                download.fetch();
                for (DownloadListener listener : listeners) {
                    // This runs after every fetch, whatever status fetch left behind: success,
                    // paused, an HTTP code or 495.
                    listener.onDownloadStatusChanged(download.id, download.status, download.uri, download.file);
                }
            }
        });
    }

    private final class Download {
        final long id;
        final String uri;
        final File file;
        /**
         * Both fields are volatile because pause and cancel write them on the caller's thread
         * while fetch reads them on the pool thread.
         */
        volatile int status = Downloads.Impl.STATUS_PENDING;
        volatile boolean canceled;

        Download(long id, String uri, File file) {
            this.id = id;
            this.uri = uri;
            this.file = file;
        }

        // Fetches the rest of the file (from what a paused run left), until done, paused or canceled.
        void fetch() {
            status = Downloads.Impl.STATUS_RUNNING;
            HttpURLConnection connection = null;
            try {
                // These are the bytes already on disk from an earlier run; 4000 of them give the
                // header "bytes=4000-".
                long have = file.exists() ? file.length() : 0;
                connection = (HttpURLConnection) new URL(uri).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (have > 0) {
                    connection.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = connection.getResponseCode();
                // Any other code, e.g. 404, becomes the download's status, and
                // Downloads.Impl.isStatusError counts 4xx and 5xx as failed.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    status = code;
                    return;
                }
                // A 206 means the server honoured the Range, so new bytes are appended. A 200
                // means it sent the whole file, which then overwrites the file from the start.
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                // For a 206, the server's length covers only the rest of the file, so the bytes
                // already held are added. For example, have 4000 plus content length 6000 gives a
                // total of 10000. An unknown length is passed to listeners as -1.
                long total = connection.getContentLength() < 0 ? -1 : connection.getContentLength() + (append ? have : 0);
                long done = append ? have : 0;
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // The check comes after a read, so the buffer just read is dropped on
                        // pause. A resume asks again from the file's length, so no bytes are lost.
                        if (canceled || status != Downloads.Impl.STATUS_RUNNING) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        for (DownloadListener listener : listeners) {
                            listener.onDownloadProgress(id, uri, done, total);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A pause leaves status at 193, so only a loop that ran to the end of the stream
                // reaches success.
                if (canceled) {
                    file.delete();
                } else if (status == Downloads.Impl.STATUS_RUNNING) {
                    status = Downloads.Impl.STATUS_SUCCESS;
                }
            } catch (Exception e) {
                // Any exception, whether from the network, a timeout or the file, maps to 495 and
                // replaces a running or paused status.
                status = Downloads.Impl.STATUS_HTTP_DATA_ERROR;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
