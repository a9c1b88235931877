/*
 * Wraps one OkHttpClient behind a lazily created shared instance, built with HttpConfig timeouts
 * and with proxying turned off. Synchronous methods execute a request on the calling thread and
 * copy the code, message and either the body text or the raw bytes into an HttpResponse. The
 * enqueue methods do the same on OkHttp's background threads and pass the result to an
 * HttpApi.HttpCallback. Failures are logged rather than thrown: synchronous calls return
 * HttpResponse defaults, and asynchronous ones report errorCode.
 */
package app.net.http;

import java.io.IOException;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import analytics.model.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    public static String TAG = "HttpClientManager";

    public OkHttpClient client;
    public HttpConfig config ;

    public static HttpClient instance;
    public static ReentrantLock lock = new ReentrantLock();
    /**
     * Code set when an enqueued call fails, which keeps it distinct from the 500 that a failed
     * synchronous call leaves in place.
     */
    public static int errorCode = -1;

    public static String getTag() {
        return TAG;
    }

    /**
     * The outer check lets callers return the existing instance without taking the lock. The inner
     * check stops a thread that waited on the lock from building a second client.
     */
    public static HttpClient getInstance() {
        if (null == instance) {
            lock.lock();
            if (null == instance) {
                instance = new HttpClient();
            }
            lock.unlock();
        }
        return instance;
    }

    public HttpClient() {

        try {
            config = new HttpConfig();
            // Timeouts are in seconds from HttpConfig, 60 each by default. Proxy.NO_PROXY makes
            // connections go direct and ignores system proxy settings. If building throws, the
            // exception is dropped and client stays null.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY);

            client = builder.build();

        } catch (Exception e) {
        }
    }

    /**
     * Blocking POST that stores the reply body as raw bytes and leaves content empty. It is
     * reached from postBinary.
     */
    public HttpResponse executePost(String url, RequestBody body) {
        Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, 170) + url + StringDecryptor.decrypt(new byte[]{}, 116) + body.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // Created before the call, so a throw from execute or from reading the body still returns
        // an object. That object keeps any fields already set and defaults for the rest, for
        // example a real code with null bytes.
        HttpResponse response_bak = new HttpResponse();
        try {
            Response response = client.newCall(request).execute();
            response_bak.setCode(response.code());
            response_bak.setMessage(response.message());
            response_bak.setBytes(response.body().bytes());
        } catch (Exception e) {
            Logger.logDebugTraced(TAG, e.getMessage());
        }
        return response_bak;
    }

    /**
     * Same flow as executePost, but the body is read as a string into content and bytes stay null.
     * postText, postBytes and HttpApi.postBody all land here.
     */
    public HttpResponse executePostString(String url, RequestBody body) {
        Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, 61) + url + StringDecryptor.decrypt(new byte[]{}, 230) + body.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        HttpResponse response_bak = new HttpResponse();
        try {
            Response response = client.newCall(request).execute();
            response_bak.setCode(response.code());
            response_bak.setMessage(response.message());
            response_bak.setContent(response.body().string());
        } catch (Exception e) {
            Logger.logDebugTraced(TAG, e.getMessage());
        }
        return response_bak;
    }

    public HttpResponse postText(String url, String text) {
        MediaType mediaType = MediaType.parse(StringDecoder.decode(new byte[]{}, 44));
        RequestBody body = RequestBody.create(mediaType, text);
        return executePostString(url, body);
    }

    /**
     * The caller string becomes the OkHttp request tag, and the callback runs later on an OkHttp
     * thread.
     */
    public void postTextAsync(String url, String text, HttpApi.HttpCallback callback,String caller) {
        MediaType mediaType = MediaType.parse(StringDecoder.decode(new byte[]{}, 75));
        RequestBody body = RequestBody.create(mediaType, text);
        enqueuePost(url, body, callback,caller);
    }

    /**
     * On failure the stack trace is printed and the default HttpResponse is returned.
     */
    public HttpResponse getSync(String url, Map<String, String> params) {
        Request request = new Request.Builder()
                .url(buildUrl(url, params))
                .get()
                .build();

        HttpResponse response_bak = new HttpResponse();
        try {
            Response response = client.newCall(request).execute();
            response_bak.setCode(response.code());
            response_bak.setMessage(response.message());
            response_bak.setContent(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response_bak;
    }

    public HttpResponse get2(String url){

        return getSync(url,null);
    }

    /**
     * The first pair gets the first separator only when url lacks the marker string checked below;
     * otherwise every pair uses the second one. For {a=1, b=2} on a URL without the marker, the
     * result is url, first separator, a, first joiner, 1, then second separator, b, second joiner,
     * 2, in map iteration order. A null map returns url itself, and an empty map returns an equal
     * copy.
     */
    public final String buildUrl(String url, Map<String, String> params) {
        if (params == null) return url;
        StringBuilder builder = new StringBuilder(url);
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (isFirst && !url.contains(StringDecoder.decode(new byte[]{}, 34))) {
                builder.append(StringDecryptor.decrypt(new byte[]{}, 10));
                builder.append(entry.getKey());
                builder.append(StringDecoder.decode(new byte[]{}, 215));
                builder.append(entry.getValue());
                isFirst = false;
                continue;
            }
            builder.append(StringDecryptor.decrypt(new byte[]{}, 166));
            builder.append(entry.getKey());
            builder.append(StringDecoder.decode(new byte[]{}, 103));
            builder.append(entry.getValue());
        }

        return builder.toString();
    }

    /**
     * postBinary keeps the reply as bytes, while postBytes reads it as text.
     */
    public HttpResponse postBinary(String url, byte[] data) {
        MediaType mediaType = MediaType.parse(StringDecryptor.decrypt(new byte[]{}, 255));
        RequestBody body = RequestBody.create(mediaType, data);
        return executePost(url, body);
    }

    public HttpResponse postBytes(String url, byte[] data) {
        MediaType mediaType = MediaType.parse(StringDecryptor.decrypt(new byte[]{}, 101));
        RequestBody body = RequestBody.create(mediaType, data);
        return executePostString(url, body);
    }

    /**
     * The request is built inside try, so a URL that OkHttp's builder rejects is caught and
     * printed rather than thrown to the caller.
     */
    public void enqueueGet(String url, Map<String, String> params, HttpApi.HttpCallback callback,String tag) {
        try {
            Request request = new Request.Builder()
                    .url(buildUrl(url, params))
                    .tag(tag)
                    .get()
                    .build();

            HttpResponse response_bak = new HttpResponse();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.logDebug(getTag(), StringDecoder.decode(new byte[]{}, 194) + e.toString());
                    // With no callback the request still runs, and its outcome is only logged.
                    if (null != callback) {
                        response_bak.setCode(errorCode);
                        response_bak.setMessage(e.getMessage());
                        callback.onResponse(response_bak);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.logDebug(getTag(), StringDecoder.decode(new byte[]{}, 141) + response.toString());
                    // The body is read only when a callback exists. An IOException while reading
                    // it leaves onResponse before the callback is called.
                    if (null != callback) {
                        response_bak.setCode(response.code());
                        response_bak.setMessage(response.message());
                        response_bak.setContent(response.body().string());
                        callback.onResponse(response_bak);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous counterpart of executePostString. Errors while building or enqueuing the
     * request are dropped without logging.
     */
    public final void enqueuePost(String url, RequestBody body, HttpApi.HttpCallback callback,String tag) {
        Logger.logDebug(TAG, StringDecoder.decode(new byte[]{}, 178) + url + StringDecryptor.decrypt(new byte[]{}, 194) + body.toString());
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .tag(tag)
                    .build();

            HttpResponse response_bak = new HttpResponse();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.logDebug(getTag(), StringDecryptor.decrypt(new byte[]{}, 27) + e.toString());
                    if (null != callback) {
                        response_bak.setCode(errorCode);
                        response_bak.setMessage(e.getMessage());
                        callback.onResponse(response_bak);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.logDebug(getTag(), StringDecoder.decode(new byte[]{}, 227) + response.toString());
                    if (null != callback) {
                        response_bak.setCode(response.code());
                        response_bak.setMessage(response.message());
                        response_bak.setContent(response.body().string());
                        callback.onResponse(response_bak);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

}
