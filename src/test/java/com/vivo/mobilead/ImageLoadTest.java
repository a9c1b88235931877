/*
 * Checks DiskCache and ImageLoader against a loopback HttpServer that serves a small PNG and
 * counts each request in hits. Each test either puts bytes in the cache and then loads them, or
 * loads a URL that is not cached, and records which listener callback ran and whether it ran on
 * the main looper. Both tests end with hits at 0, which shows that neither path requested anything
 * from the server. The server and the PNG are built anew before each test, and the server is
 * stopped after it.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.image.load.listener.ImageLoadListener;
import com.vivo.mobilead.util.imageload.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Images and files: the disk cache and ImageLoader, whose results come on the main thread. An image on a
 * loopback server is not fetched: HttpRequest names its GET method with a hidden string, so the download fails
 * and the listener gets the SDK's error. An image in the cache is delivered from it; the GIF suffix the loader
 * checks is hidden too, so every image counts as a GIF and comes as its cached file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoadTest {
    private HttpServer server;
    /**
     * Incremented once per HTTP request the server receives; the tests assert it stays 0.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * The same bytes are served by the server, put into the cache and compared with the file
     * loaded back.
     */
    private byte[] png;

    @Before
    public void start() throws Exception {
        AdSdkTestSupport.initSdk(RuntimeEnvironment.getApplication(), "media-1");
        // A 4 by 3 bitmap, so the width read back from the cache must be 4.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        // Port 0 lets the system pick a free port, and url reads that port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // The response declares its exact length, png.length, before the body is written.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png);
            }
        });
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.stop(0);
        AdSdkTestSupport.resetDownloads();
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    @Test
    public void aCachedImageComesFromTheCacheOnTheMainThread() throws Exception {
        String url = url("cached.png");
        // The URL is the cache key; putMainCache returns true when the bytes were stored under it.
        assertTrue(DiskCache.getInstance().putMainCache(url, new ByteArrayInputStream(png)));
        Bitmap cached = DiskCache.getInstance().getBitmap(url);
        assertNotNull(cached);
        assertEquals(4, cached.getWidth());

        AtomicReference<File> file = new AtomicReference<>();
        AtomicReference<Boolean> onMain = new AtomicReference<>();
        // The callback stores whether it ran on the main looper and which file it got.
        ImageLoader.getInstance().load(url, new Listener() {
            @Override
            public void onFileLoaded(String u, byte[] bytes, File f) {
                onMain.set(Looper.myLooper() == Looper.getMainLooper());
                file.set(f);
            }
        });
        // The result is posted to the main looper, so the test must wait on that looper for it to
        // arrive.
        AdSdkTestSupport.waitOnMain(() -> file.get() != null);
        assertNotNull(file.get());
        assertTrue(onMain.get());
        // The file holds exactly the bytes put in, and the zero hit count shows that nothing was
        // fetched.
        assertArrayEquals(png, Files.readAllBytes(file.get().toPath()));
        assertEquals(0, hits.get());

        // an empty entry reads as no bytes (the read is timed, so a loop that never ends fails)
        assertTrue(DiskCache.getInstance().putMainCache(url("empty.png"), new ByteArrayInputStream(new byte[0])));
        // The read runs on a daemon thread so that a hung read neither blocks the test beyond the
        // five-second get nor keeps the JVM alive; get throws TimeoutException when time runs out.
        FutureTask<byte[]> read = new FutureTask<>(() -> DiskCache.getInstance().getBytes(url("empty.png")));
        Thread reader = new Thread(read);
        reader.setDaemon(true);
        reader.start();
        assertEquals(0, read.get(5, TimeUnit.SECONDS).length);
    }

    @Test
    public void anImageNotCachedFailsWithTheSdksCodeOnTheMainThread() throws Exception {
        AtomicReference<VivoAdError> error = new AtomicReference<>();
        AtomicReference<Boolean> onMain = new AtomicReference<>();
        ImageLoader.getInstance().load(url("remote.png"), new Listener() {
            @Override
            public void onError(VivoAdError e) {
                onMain.set(Looper.myLooper() == Looper.getMainLooper());
                error.set(e);
            }
        });
        AdSdkTestSupport.waitOnMain(() -> error.get() != null);
        assertNotNull(error.get());
        assertEquals(40214, error.get().getCode());
        assertTrue(onMain.get());
        // A failed load leaves no cache entry under its URL.
        assertTrue(!DiskCache.getInstance().containsMain(url("remote.png")));
        assertEquals(0, hits.get());

        // an empty URL is refused at once
        AtomicReference<VivoAdError> empty = new AtomicReference<>();
        // The empty URL fails with its own code, 40219, which is distinct from the download
        // failure's 40214.
        ImageLoader.getInstance().load("", new Listener() {
            @Override
            public void onError(VivoAdError e) {
                empty.set(e);
            }
        });
        AdSdkTestSupport.waitOnMain(() -> empty.get() != null);
        assertEquals(40219, empty.get().getCode());
    }

    /**
     * No-op callbacks, so each test overrides only the one it waits for.
     */
    private static class Listener implements ImageLoadListener {
        @Override
        public void onSuccess(String url, Bitmap bitmap) {
        }

        @Override
        public void onFileLoaded(String url, byte[] bytes, File file) {
        }

        @Override
        public void onError(VivoAdError error) {
        }
    }
}
