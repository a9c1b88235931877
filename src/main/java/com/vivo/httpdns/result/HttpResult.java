/*
 * Carries one interceptor's outcome and links it back to the chain that made it. The constructor
 * captures the current server IP, URL and carrier when the chain's request is an HttpRequest, so a
 * result describes the server in use at build time. Builder.create returns a result without
 * committing it. Builder.build commits it, which stamps the cache entry and records the result on
 * the chain as its latest.
 */
package com.vivo.httpdns.result;

import com.vivo.httpdns.cache.CacheEntry;
import com.vivo.httpdns.chain.InterceptorChain;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.parse.BaseProvider;
import com.vivo.httpdns.task.AbstractTask;

/**
 * The result of one interceptor: code, message, the entry of IPs, the mode that found them
 * (2 local DNS, 4 HTTP-DNS, 8 guaranteed) and the server it came from.
 * commit() marks the entry with that mode and records the result as the chain's latest.
 */
public class HttpResult extends com.vivo.httpdns.response.HttpResult {
    private final InterceptorChain.Chain<HttpResult> chain;
    private int code;
    private String message;
    private boolean success;
    private int mode;
    /**
     * When non-zero, state takes precedence over mode as the value commit stamps onto the entry.
     */
    private int state;
    private boolean cacheable;
    private CacheEntry entry;
    private String ip;
    private String url;
    private String carrier;

    private HttpResult(InterceptorChain.Chain<HttpResult> chain) {
        this.chain = chain;
        HttpRequest2 request = chain.context().getRequest();
        if (request instanceof HttpRequest) {
            HttpRequest httpRequest = (HttpRequest) request;
            this.ip = httpRequest.getServerIp();
            this.url = httpRequest.getServerInfo();
            this.carrier = httpRequest.getCarrier();
        }
    }

    /**
     * getResult, getEntry, entry and getCacheEntry all return the same entry field.
     */
    public CacheEntry getResult() {
        return entry;
    }

    public CacheEntry getEntry() {
        return entry;
    }

    public CacheEntry entry() {
        return entry;
    }

    public CacheEntry getCacheEntry() {
        return entry;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String message() {
        return message;
    }

    public String getIp() {
        return ip;
    }

    public String getUrl() {
        return url;
    }

    public String getCarrier() {
        return carrier;
    }

    public HttpResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public HttpResult setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public HttpResult setCode(int code) {
        this.code = code;
        return this;
    }

    public HttpResult setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public HttpResult setMessage(String message) {
        this.message = message;
        return this;
    }

    public HttpResult commit() {
        if (entry != null) {
            // Worked cases: state 8 with mode 4 stamps 8; state 0 with mode 4 stamps 4; both 0
            // leave the entry untouched. A null entry is skipped, but the result is still recorded
            // on the chain.
            int s = state != 0 ? state : mode;
            if (s != 0) {
                entry.update(s);
            }
        }
        // Recorded even for failed or entry-less results, so the chain's latest result is
        // whichever commit ran last.
        chain.setLastResult(this);
        return this;
    }

    public static class Builder {
        private final HttpResult result;

        public Builder(InterceptorChain.Chain<HttpResult> chain, AbstractTask<HttpResult> task) {
            this.result = new HttpResult(chain);
        }

        public Builder code(int code) {
            result.code = code;
            return this;
        }

        public Builder message(String message) {
            result.message = message;
            return this;
        }

        public Builder success(boolean success) {
            result.success = success;
            return this;
        }

        public Builder mode(int mode) {
            result.mode = mode;
            return this;
        }

        public Builder statusCode(int statusCode) {
            result.statusCode = statusCode;
            return this;
        }

        public Builder cacheable(boolean cacheable) {
            result.cacheable = cacheable;
            return this;
        }

        public Builder entry(CacheEntry entry) {
            result.entry = entry;
            return this;
        }

        public Builder state(int state) {
            result.state = state;
            return this;
        }

        /** Fills the entry from a response body through the provider. */
        public Builder parse(String body, BaseProvider provider) {
            // Passes this still-uncommitted result to the provider, together with the chain's
            // request and config. The returned entry replaces any entry set earlier through
            // entry().
            result.entry = provider.createEntry(result, result.chain.context().getRequest(),
                    result.chain.context().getConfig(), body);
            return this;
        }

        /** The result, not yet committed. */
        public HttpResult create() {
            return result;
        }

        /**
         * Each call commits again, re-stamping the entry and re-recording the result on the chain.
         */
        public HttpResult build() {
            return result.commit();
        }
    }
}
