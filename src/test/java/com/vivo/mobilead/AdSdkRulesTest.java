/*
 * Checks three rules on their own. The first is DiskCache's main cache dropping its oldest entries
 * once 22 one-megabyte entries are written. The second is HttpRequest.requestWithRetry making the
 * given number of tries against a server that always answers 500. The third is the JSON reading of
 * ModelNode, JsonUtil.toMap and AdData's mediation info. The first two tests re-run the SDK init;
 * the JSON test needs none. After each test the download library's context is cleared.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.ModelNode;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.net.HttpRequest;
import com.vivo.mobilead.net.Request2;
import com.vivo.mobilead.net.RequestException;
import com.vivo.mobilead.net.ResponseData;
import com.vivo.mobilead.util.JsonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The rules the jobs rest on: the disk cache's eviction, the request retry, the model's JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkRulesTest {

    @org.junit.After
    public void resetDownloads() throws Exception {
        AdSdkTestSupport.resetDownloads();
    }

    @Test
    public void theMainDiskCacheDropsItsOldestEntriesPast20Mb() throws Exception {
        AdSdkTestSupport.initSdk(RuntimeEnvironment.getApplication(), "media-1");
        // One zero-filled mebibyte per entry; 22 of them exceed 20 MB by two, so the two oldest,
        // video0 and video1, are expected to go while the newest, video21, stays.
        byte[] oneMb = new byte[1024 * 1024];
        for (int i = 0; i < 22; i++) {
            assertTrue(DiskCache.getInstance().putMainCache("http://127.0.0.1/video" + i, new ByteArrayInputStream(oneMb)));
        }
        // Eviction may finish after putMainCache returns, so the test polls up to 10 s for video0
        // to disappear before asserting.
        long end = System.currentTimeMillis() + 10000;
        while (DiskCache.getInstance().containsMain("http://127.0.0.1/video0") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(DiskCache.getInstance().containsMain("http://127.0.0.1/video0"));
        assertFalse(DiskCache.getInstance().containsMain("http://127.0.0.1/video1"));
        assertTrue(DiskCache.getInstance().containsMain("http://127.0.0.1/video21"));
    }

    @Test
    public void aFailingRequestIsTriedTheGivenNumberOfTimes() throws Exception {
        AdSdkTestSupport.initSdk(RuntimeEnvironment.getApplication(), "media-1");
        AtomicInteger served = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every request with 500 and no body (length -1), so each try fails; served counts
        // what reached the server.
        server.createContext("/", exchange -> {
            served.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        // Counts calls to getUrl; the assertion of 3 relies on HttpRequest calling it once per
        // try.
        final AtomicInteger attempts = new AtomicInteger();
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
        Request2<String> request = new Request2<String>(1, url, null) {
            @Override
            public String getUrl() {
                attempts.incrementAndGet();
                return super.getUrl();
            }

            @Override
            public String parseResponse(ResponseData data) {
                return "ok";
            }

            @Override
            public Map<String, String> getHeaders() {
                return null;
            }
        };
        try {
            // All three tries fail, so requestWithRetry must throw RequestException with code
            // 40216; returning normally reaches fail().
            new HttpRequest(request).requestWithRetry(3);
            fail();
        } catch (RequestException e) {
            assertEquals(40216, e.getCode());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port bound.
            server.stop(0);
        }
        assertEquals(3, attempts.get());
    }

    @Test
    public void feedbackOptionsAndExtrasReadFromJson() throws Exception {
        // The children array holds one object and one bare string; only the object becomes a child
        // node, so the size must be 1.
        ModelNode root = new ModelNode(new JSONObject("{\"title\":\"3\",\"content\":\"Not interested\","
                + "\"type\":\"reason\",\"children\":[{\"title\":\"31\",\"content\":\"Seen it\",\"url\":\"http://127.0.0.1/why\"},"
                + "\"not an option\"]}"));
        assertEquals("3", root.getTitle());
        assertEquals("Not interested", root.getContent());
        assertEquals("reason", root.getType());
        // The root JSON has no url key, so getUrl is null; the child has no children key, so its
        // children are null rather than an empty list.
        assertNull(root.getUrl());
        assertEquals(1, root.getChildren().size());
        assertEquals("31", root.getChildren().get(0).getTitle());
        assertEquals("http://127.0.0.1/why", root.getChildren().get(0).getUrl());
        assertNull(root.getChildren().get(0).getChildren());

        // the creative's extras: nested JSON becomes maps and lists down to the depth asked for
        Map<String, Object> extras = JsonUtil.toMap("{\"a\":1,\"b\":{\"c\":[1,{\"d\":2}]}}", 2);
        assertEquals(1, extras.get("a"));
        Map<?, ?> b = (Map<?, ?>) extras.get("b");
        // At depth 2 the top level and b become maps but c inside b stays a JSONArray; at depth 3
        // the same c becomes a List whose first item is 1.
        assertTrue(b.get("c") instanceof org.json.JSONArray);
        List<?> deep = (List<?>) ((Map<?, ?>) JsonUtil.toMap("{\"b\":{\"c\":[1]}}", 3).get("b")).get("c");
        assertEquals(1, deep.get(0));
        // Text that is not JSON gives null, not an empty map.
        assertNull(JsonUtil.toMap("not json", 3));

        // an ad handed to another source carries that source's slot
        AdData mediated = new AdData(new JSONObject("{\"mediation\":{\"positionId\":\"p-7\",\"mediaType\":3}}"));
        // The ad built from {} has no mediation object and reports false, while this one does.
        assertTrue(mediated.isMediation());
        // positionId and mediaType are read from the nested mediation object.
        assertEquals("p-7", mediated.getMediationInfo().getPositionId());
        assertEquals(3, mediated.getMediationInfo().getMediaType());
        assertFalse(new AdData(new JSONObject("{}")).isMediation());
    }
}
