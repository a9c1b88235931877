/*
 * Exercises the HTTP DNS resolver against a local HTTP server bound to the host, port and paths
 * read from the manifest's resolve and config server meta-data. Each test builds Parts, which
 * wires ConfigManager, HttpManager and DnsCache together and acts as their Dispatcher. The
 * server's handlers record each query string and answer with the status and body held in volatile
 * fields, so a test can change the reply between calls. Enqueued tasks run on new threads, so the
 * config test polls with waitFor.
 */
package com.vivo.httpdns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.config.ConfigManager;
import com.vivo.httpdns.cache.DnsCache;
import com.vivo.httpdns.chain.AbstractRequest;
import com.vivo.httpdns.collector.listener.RequestRecordListener;
import com.vivo.httpdns.dispatch.Dispatcher;
import com.vivo.httpdns.dispatch.NamedTask;
import com.vivo.httpdns.http.HttpManager;
import com.vivo.httpdns.params.HttpDnsParams;
import com.vivo.httpdns.result.HttpResult;
import com.vivo.httpdns.util.ProcessNameHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The resolver against a stand-in of its servers, started on the address of the manifest's settings.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class HttpDnsTest {
    private HttpServer server;
    /**
     * Copy-on-write lists, because server threads add to them while the test thread reads.
     */
    private final List<String> dnsQueries = new CopyOnWriteArrayList<>();
    private final List<String> configQueries = new CopyOnWriteArrayList<>();
    /**
     * Replies are read on the server's handler threads; volatile makes a change made by the test
     * visible on the next request. DNS starts as a 200 with one IP, and config starts as a 500
     * with no body.
     */
    private volatile int dnsStatus = 200;
    private volatile String dnsBody = "10.1.2.3";
    private volatile int configStatus = 500;
    private volatile String configBody = "";
    private Context context;

    @Before
    public void startStandIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Uri dns = Uri.parse(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString(ConfigManager.META_RESOLVE_SERVERS));
        Uri conf = Uri.parse(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString(ConfigManager.META_CONFIG_SERVERS));
        // Binding to the manifest's own host and port makes the resolver's requests land here
        // without changing its config.
        server = HttpServer.create(new InetSocketAddress(dns.getHost(), dns.getPort()), 0);
        server.createContext(dns.getPath(), exchange -> {
            dnsQueries.add(exchange.getRequestURI().getQuery());
            answer(exchange, dnsStatus, dnsBody);
        });
        server.createContext(conf.getPath(), exchange -> {
            // String.valueOf records a request that has no query as "null".
            configQueries.add(String.valueOf(exchange.getRequestURI().getQuery()));
            answer(exchange, configStatus, configBody);
        });
        server.start();
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Length -1 tells HttpServer that there is no body; a length of 0 would mean chunked
        // encoding instead.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void stopStandIn() {
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails the test after 15 s and otherwise checks every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The resolver's parts joined as DnsManager's InitTask joins them (its init stops at a hidden string). */
    private static class Parts implements Dispatcher {
        /**
         * ConfigManager gets this object as its Dispatcher, so the tasks it enqueues run on fresh
         * threads through enqueueTask.
         */
        final ConfigManager configManager = new ConfigManager(this);
        final ProcessNameHelper processNameHelper;
        final DnsCache cache;
        final HttpManager httpManager;

        Parts(Context context) {
            processNameHelper = new ProcessNameHelper(context);
            // Config is loaded before HttpManager and HttpDnsParams are built, since both take
            // getConfig().
            configManager.init(context, null);
            httpManager = new HttpManager(configManager.getConfig(),
                    new HttpDnsParams(context, null, configManager.getConfig()));
            cache = new DnsCache(context, null, this);
        }

        @Override public void enqueueTask(NamedTask task) { new Thread(task).start(); }
        @Override public void onTaskFinished(NamedTask task) { }
        @Override public HttpManager getHttpManager() { return httpManager; }
        @Override public ConfigManager getConfigManager() { return configManager; }
        @Override public BaseCollector getCollector() { return null; }
        @Override public DnsCache getCacheStore() { return cache; }
        @Override public ProcessNameHelper getNetworkMonitor() { return processNameHelper; }
        @Override public void onEvent(AbstractRequest request) { }
        @Override public void prefetch(String host) { }
    }

    private HttpResult resolve(Parts parts, String host) throws Exception {
        // Creates a request for one host and runs its chain to the end; the test reads the
        // HttpResult that comes back.
        return parts.httpManager.request(parts, parts.httpManager.createRequest(host),
                new RequestRecordListener(null)).runSync();
    }

    @Test
    public void chainAsksTheServerThenFallsBackToLocalDns() throws Exception {
        // An empty first argument gives an empty array, not null.
        assertArrayEquals(new String[0], HttpDnsSDKService.getIpsByHostSync("", "localhost"));
        Parts parts = new Parts(context);

        // The stand-in answers; its IPs fail the error-IP check (DnsUtils' IPv4 pattern is hidden),
        // so the chain goes on to local DNS.
        HttpResult result = resolve(parts, "localhost");
        assertArrayEquals(new String[]{"127.0.0.1"}, result.getResult().getIps());
        assertEquals(20, result.getCode());
        // The server saw one query, naming the host.
        assertEquals("host=localhost", dnsQueries.get(0));

        // The server fails, once and on the retry: local DNS answers.
        dnsStatus = 500;
        dnsQueries.clear();
        result = resolve(parts, "localhost");
        assertArrayEquals(new String[]{"127.0.0.1"}, result.getResult().getIps());
        // Two queries mean the first 500 was retried once before local DNS answered.
        assertEquals(2, dnsQueries.size());
    }

    @Test
    public void configUpdateKeepsTheConfigOnceAServerAnswers() throws Exception {
        Parts parts = new Parts(context);
        ConfigManager configManager = parts.configManager;
        Config config = configManager.getConfig();
        // Reads the preferences file that the manager writes, to see whether a config was kept.
        SharedPreferences prefs = context.getSharedPreferences("httpdns_config", Context.MODE_PRIVATE);

        // The only config server fails: nothing is kept, the next resolve may try again.
        assertTrue(configManager.shouldRefresh());
        configManager.refresh();
        // Waits until the server has seen a request and the manager again reports that a refresh
        // is due after the failure.
        waitFor(() -> !configQueries.isEmpty() && configManager.shouldRefresh());
        // A failed fetch marks the server for shifting and stores no cache_time.
        assertTrue(config.shouldShiftServer());
        assertFalse(prefs.contains("cache_time"));

        configStatus = 200;
        configBody = "{\"code\":0}";
        configManager.refresh();
        // A 200 with code 0 is accepted: the server is no longer marked for shifting, and
        // cache_time is written.
        waitFor(() -> !config.shouldShiftServer() && prefs.contains("cache_time"));
        // The body holds neither value, so 600 and 2 come from the manager rather than from the
        // reply.
        assertEquals(600, prefs.getInt("cache_time", 0));
        assertEquals(2, prefs.getInt("strategy", 0));
    }
}
