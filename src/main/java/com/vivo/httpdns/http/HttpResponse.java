package com.vivo.httpdns.http;

/**
 * A server's answer: HTTP status and body, or why the request was rejected before sending,
 * or the error met reading it.
 */
public class HttpResponse {
    /** 0 answered, 1 rejected before sending, 2 failed while reading. */
    public int code;
    public int statusCode;
    public String body;
    public String reason;
    public Exception exception;

    /**
     * Only an answered 2xx counts; a 3xx or a read failure does not.
     */
    public boolean isSuccessful() {
        return code == 0 && statusCode >= 200 && statusCode < 300;
    }

    public boolean isRejected() {
        return code == 1;
    }

    public boolean hasException() {
        return exception != null;
    }
}
