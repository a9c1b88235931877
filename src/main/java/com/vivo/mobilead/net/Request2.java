/*
 * Abstract base for tasks that carry a request type, a URL and an optional ResponseListener.
 * Subclasses turn ResponseData into T through parseResponse and supply headers, and deliver hands
 * the result to the callback. The completed and cancelled flags are volatile, so a value set on
 * one thread is seen on another without locking; this class never checks them itself.
 */
package com.vivo.mobilead.net;

import java.util.Map;

import app.crypto.StringDecoder;

/**
 * Request base class, you need to inherit this class if you customize a request,
 * and rewrite the specific request implementation method.
 *
 */

public abstract class Request2<T> extends BaseTask {
    private final int requestType;
    private final String url2;
    public ResponseListener callback;
    private volatile boolean completed = false;
    private volatile boolean cancelled = false;

    public Request2(int requestType, String url, ResponseListener callback) {
        this.requestType = requestType;
        this.url2 = url;
        this.callback = callback;
    }

    /**
     * With no callback the result is dropped without error.
     */
    public void deliver(T data) {
        if (callback != null) {
            callback.onResult(data);
        }
    }

    public abstract T parseResponse(ResponseData data) throws RequestException;

    public abstract Map<String, String> getHeaders();

    public String getTag() {
        return StringDecoder.decode(new byte[]{}, 149);
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public String getUrl() {
        return url2;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
