/*
 * Runs the download library against an in-process HTTP server on a loopback port, then polls the
 * library's status, the notification shadow and the file on disk. /shop.apk streams six
 * zero-filled 8 KiB chunks 150 ms apart, so the download lasts long enough for its notification to
 * be seen. /big.apk streams 80 KiB of a patterned byte sequence in 4 KiB chunks 100 ms apart and
 * honours an open-ended Range header. That lets a paused download resume and have every byte
 * checked. After each test the server is stopped and the download library's context cleared.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.vivo.ad.model.AdData;
import com.vivo.ad.provider.AdFileProvider;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.Downloads;
import com.vivo.mobilead.download.AdCacheManager;
import com.vivo.mobilead.download.AdPackageChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * An ad's app download from a loopback server to the app's files, with its notification while it runs, and the
 * content URI the installer gets from AdFileProvider. AdDownloadTask hands the download library its values under
 * hidden column names, so the test starts the library's download of the task's URL itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdDownloadTest {
    /**
     * Number of 8192-byte chunks /shop.apk sends; the expected file size is CHUNKS * 8192 = 49152
     * bytes.
     */
    private static final int CHUNKS = 6;
    /**
     * Size of /big.apk: 20 chunks of 4096, that is 81920 bytes.
     */
    private static final int BIG = 20 * 4096;
    private Application app;
    /**
     * Created per test on port 0 so the system picks a free port; the tests read it back with
     * getAddress().getPort().
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AdSdkTestSupport.initSdk(app, "media-1");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/shop.apk", exchange -> {
            // The exact length, 49152, is declared before any chunk is written, so the client
            // knows the total from the start.
            exchange.sendResponseHeaders(200, CHUNKS * 8192L);
            OutputStream out = exchange.getResponseBody();
            for (int i = 0; i < CHUNKS; i++) {
                out.write(new byte[8192]);
                out.flush();
                // 150 ms between flushes stretches the body over about 0.9 s, long enough for the
                // progress notification to be polled; an interrupt ends the body early.
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    break;
                }
            }
            out.close();
        });
        server.createContext("/big.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Takes the start offset from a header of the form bytes=N-, the text between the
            // prefix and the trailing dash: bytes=12288- gives 12288. Without the header the body
            // starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            if (from > 0) {
                // A resumed request gets 206 and, for from 12288, Content-Range bytes
                // 12288-81919/81920, with a body of BIG - from = 69632 bytes.
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (BIG - 1) + "/" + BIG);
            }
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, BIG - from);
            OutputStream out = exchange.getResponseBody();
            try {
                for (int i = from; i < BIG; i += 4096) {
                    byte[] chunk = new byte[Math.min(4096, BIG - i)];
                    for (int k = 0; k < chunk.length; k++) {
                        // Each byte is its absolute offset modulo 251, so a resumed body continues
                        // the same sequence; offset 4096 gives 80, so the pattern does not restart
                        // at chunk boundaries.
                        chunk[k] = (byte) ((i + k) % 251);
                    }
                    out.write(chunk);
                    out.flush();
                    // 100 ms per 4 KiB chunk makes the whole file take about 2 s, leaving time to
                    // pause after the first three chunks arrive.
                    Thread.sleep(100);
                }
                out.close();
            } catch (Exception e) {
                // A failed write, as when the client drops the connection, ends the exchange here
                // instead of escaping the handler.
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // A delay of 0 stops the server at once rather than waiting for an exchange still sleeping
        // between chunks.
        server.stop(0);
        AdSdkTestSupport.resetDownloads();
    }

    @Test
    public void anAdsAppIsDownloadedWithItsNotificationAndOfferedToTheInstaller() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/shop.apk";
        AdData ad = new AdData();
        AdSdkTestSupport.setField(ad, "weightInfo", AdClickTest.item("com.example.store", url));
        // Registers the ad with AdCacheManager for adType 9; the download itself is then started
        // directly through the library with the same URL.
        AdCacheManager.getInstance().download(ad, 9, 0);

        ContentValues values = new ContentValues();
        values.put(Downloads.Column.URI, url);
        // The file name comes from AdPackageChecker, so the file is stored under the name that
        // isDownloaded and getApkPath are later asked about.
        values.put(Downloads.Column.FILE_NAME, AdPackageChecker.getFileName(url));
        long id = DownloadManager.getInstance().start(values);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean notified = false;
        long end = System.currentTimeMillis() + 15000;
        // Polls for up to 15 s until STATUS_SUCCESS, idling the main looper each round so posted
        // notification work runs; notified latches true once any notification was seen.
        while (DownloadManager.getInstance().getStatus(id) != Downloads.Impl.STATUS_SUCCESS && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            notified |= !shadowOf(notifications).getAllNotifications().isEmpty();
            Thread.sleep(20);
        }
        // After success the notification's removal may still be queued on the main looper; this
        // idles it until the list is empty or 15 s pass.
        AdSdkTestSupport.waitOnMain(() -> shadowOf(notifications).getAllNotifications().isEmpty());

        assertTrue("the progress was shown", notified);
        assertTrue("the notification goes when the download is done", shadowOf(notifications).getAllNotifications().isEmpty());
        // The expected size, 49152, is the length the server declared for /shop.apk.
        assertTrue(AdPackageChecker.isDownloaded(app, url, CHUNKS * 8192L));
        File apk = new File(AdPackageChecker.getApkPath(app, url));
        // The authority is the app's package name plus .vivoad.fileprovider, and the URI must map
        // the file under ad_downloads with its own name.
        Uri uri = AdFileProvider.getUriForFile(app, app.getPackageName() + ".vivoad.fileprovider", apk);
        assertEquals("content://" + app.getPackageName() + ".vivoad.fileprovider/ad_downloads/" + apk.getName(), uri.toString());
    }

    @Test
    public void aPausedDownloadGoesOnFromWhereItStopped() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/big.apk";
        ContentValues values = new ContentValues();
        values.put(Downloads.Column.URI, url);
        values.put(Downloads.Column.FILE_NAME, "big.apk");
        DownloadManager downloads = DownloadManager.getInstance();
        long id = downloads.start(values);
        File file = new File(new File(app.getFilesDir(), "downloads"), "big.apk");
        // Waits until at least three 4 KiB chunks, 12288 bytes, are on disk, so the pause falls in
        // the middle of the file.
        waitFor(() -> file.length() >= 3 * 4096);
        downloads.pause(id);
        waitFor(() -> Downloads.Impl.isStatusPause(downloads.getStatus(id)));
        // The length at the pause; kept < BIG shows the file was still incomplete when the
        // download was paused.
        long kept = file.length();
        assertTrue(Downloads.Impl.isStatusPause(downloads.getStatus(id)) && kept < BIG);

        downloads.resume(id);
        waitFor(() -> downloads.getStatus(id) == Downloads.Impl.STATUS_SUCCESS);
        assertEquals(Downloads.Impl.STATUS_SUCCESS, downloads.getStatus(id));
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        assertEquals(BIG, data.length);
        // Every byte must equal offset % 251, so a resume that restarted from 0, skipped bytes or
        // repeated them would put the pattern out of place and fail here.
        for (int i = 0; i < BIG; i++) {
            assertEquals("byte " + i, (byte) (i % 251), data[i]);
        }
    }

    /**
     * Polls every 20 ms for at most 15 s and returns quietly on timeout, leaving the caller's next
     * assertion to report it. Unlike AdSdkTestSupport.waitOnMain it never idles the main looper.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }
}
