/*
 * An abstract HTTP DNS request that holds the dispatcher, HTTP client, config, TLS settings and
 * callback, and leaves the actual work to a subclass's doRequest. The request can run in two ways.
 * runSync calls doRequest on the caller's thread and then reports to the dispatcher through
 * syncFinished. submit wraps the work in an AsyncTask that the dispatcher queues; that task passes
 * the result or failure to a listener and then calls asyncFinished.
 */
package com.vivo.httpdns.chain;

import androidx.annotation.NonNull;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.callback.Callback2;
import com.vivo.httpdns.callback.ResultCallback;
import com.vivo.httpdns.cache.DnsCache;
import com.vivo.httpdns.dispatch.Dispatcher;
import com.vivo.httpdns.dispatch.NamedTask;
import com.vivo.httpdns.http.HttpRequest2;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import app.crypto.StringDecoder;

/**
 * Description: HttpDns网络请求类
 */
public abstract class AbstractRequest<T> implements RequestInterface<T> {
    public final Dispatcher executor;
    public final HttpRequest2 httpClient;
    public Config config;
    private DnsCache resultCache;
    private Callback2<T> callback;
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;

    public AbstractRequest(@NonNull Dispatcher executor,
                           @NonNull HttpRequest2 httpClient,
                           @NonNull Config config,

                           SSLSocketFactory sslSocketFactory,
                           HostnameVerifier hostnameVerifier,

                           Callback2<T> callback) {
        this.executor = executor;
        this.httpClient = httpClient;
        this.config = config;
        
        this.sslSocketFactory = sslSocketFactory;
        this.hostnameVerifier = hostnameVerifier;

        // The cache is taken from the dispatcher once, here, so getResultCache returns this stored
        // reference rather than asking the dispatcher again.
        this.resultCache = executor.getDnsCache();

        this.callback = callback;
    }

    @Override
    public SSLSocketFactory getSslSocketFactory() { return sslSocketFactory; }
    @Override
    public Callback2<T> getCallback() {
        return callback;
    }
    @Override
    public Config getConfig() {
        return config;
    }
    @Override
    public HttpRequest2 getHttpClient() {
        return httpClient;
    }
    @Override
    public HostnameVerifier getHostnameVerifier() { return hostnameVerifier; }
    /**
     * syncFinished is reached only when doRequest returns normally; an IOException propagates to
     * the caller without it.
     */
    public T runSync() throws IOException {
        T t = doRequest();
        executor.syncFinished(this);
        return t;
    }

    @Override
    public DnsCache getResultCache() {
        return resultCache;
    }
    
    public abstract T doRequest() throws IOException;

    public void submit(ResultCallback<T> listener) {
        this.executor.enqueue(new AsyncTask(listener));
    }
    
    /**
     * Runs doRequest on whatever thread the dispatcher uses and reports through the listener
     * instead of returning the result.
     */
    public final class AsyncTask extends NamedTask {
        private final ResultCallback<T> listener;
        
        public AsyncTask(ResultCallback<T> listener) {
            super(StringDecoder.decode(new byte[]{}, 188), new Object[]{""});
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                T t = doRequest();
                listener.succeed(t);
            } catch (IOException e) {
                // Any IOException is reported with the fixed code 500 and the exception's toString
                // text; other exception types are not caught here.
                listener.failed(500, e.toString());
            }
            
            // Runs after either success or an IOException, so the dispatcher is told the task
            // finished in both cases.
            executor.asyncFinished(this);
        }
    }
}
