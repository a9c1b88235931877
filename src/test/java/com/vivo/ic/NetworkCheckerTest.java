package com.vivo.ic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import com.vivo.ic.dm.DownloadManager;
import com.vivo.ic.dm.config.NetworkChecker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkCheckerTest {

    @Test
    public void answerWithAndWithoutAConnection() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The checker and DownloadManager are process-wide, so state from earlier tests carries
        // over.
        NetworkChecker checker = NetworkChecker.getSecondaryInstance();
        AtomicInteger probes = new AtomicInteger();
        // The download library is process-wide: a test that ran before may have started it.
        Field started = DownloadManager.class.getDeclaredField("context");
        started.setAccessible(true);
        started.set(DownloadManager.getInstance(), null);
        // Port 0 picks a free port, bound on loopback only.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // serve accepts a single connection, so the test expects exactly one probe.
            new Thread(() -> serve(server, probes)).start();
            // The probe address comes from ConfigStore under a hidden key: the test sets it.
            checker.probeUrl = "http://127.0.0.1:" + server.getLocalPort() + "/generate_204";

            assertFalse(checker.isReachable(context));
            // Before the library's init, isReachable answers false without opening a connection.
            assertEquals("no probe before the download library is ready", 0, probes.get());

            DownloadManager.getInstance().init(context);
            // The probe reaches the server, but the answer is false: the reply's charset name and the
            // patterns that mark a good reply are hidden strings.
            assertFalse(checker.isReachable(context));
            assertEquals(1, probes.get());
        }
        // Without a connection (the server closed) the answer stays false.
        assertFalse(checker.isReachable(context));
    }

    private static void serve(ServerSocket server, AtomicInteger probes) {
        try (Socket socket = server.accept()) {
            // ISO-8859-1 maps each byte to one char, so header lines never fail to decode.
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            // Reads up to the blank line that ends the headers. A client that closes early makes
            // readLine return null, and the exception ends serve.
            while (!in.readLine().isEmpty()) {
                // the request's headers
            }
            probes.incrementAndGet();
            // Content-Length 2 matches the body "ok".
            socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes(StandardCharsets.ISO_8859_1));
        } catch (Exception e) {
            // the server closed
        }
    }
}
