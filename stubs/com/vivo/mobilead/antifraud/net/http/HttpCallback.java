// Stand-in for the device-fingerprint SDK's upload callback. onFailure answers whether the request is given
// up (true: no attempts left), so the client tries again while it answers false.
package com.vivo.mobilead.antifraud.net.http;

public abstract class HttpCallback<T> {
    public HttpRequestData request;
    private final boolean retry;
    private final int maxAttempts;

    public HttpCallback(boolean retry, int maxAttempts) {
        this.retry = retry;
        this.maxAttempts = maxAttempts;
    }

    public int getMaxAttempts() {
        return retry ? Math.max(1, maxAttempts) : 1;
    }

    public abstract void onSuccess(String result);

    public boolean onFailure(String message, int code) {
        return request == null || request.aborted || request.attempt + 1 >= request.maxAttempts;
    }
}
