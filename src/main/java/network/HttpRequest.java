/*
 * Mutable request description built with chained setters. It defaults to GET with no URL, body or
 * timeout, and a JSON UTF-8 content type. Calling postBody switches the method to POST;
 * UrlConnectionLoader reads the getters when opening the connection and writing the body.
 */
package network;

public class HttpRequest {

    public String url = null;
    public String body = null;
    public String method = "GET";
    /**
     * Zero is passed straight to HttpURLConnection's connect and read timeouts, where it means
     * waiting without limit.
     */
    public int timeout = 0;
    public String contentType = "application/json; charset=UTF-8";
    /**
     * acceptEncoding and sig are sent as headers only by writeBody, i.e. for POST requests with a
     * non-empty body, and null or empty values are skipped.
     */
    public String acceptEncoding;
    public String sig;

    public HttpRequest() {

    }

    public String getMethod() {
        return method;
    }

    public HttpRequest sig(String sig) {
        this.sig = sig;
        return this;
    }

    public HttpRequest timeout(int timeout) {
        // Only negative values are rejected, the same rule HttpURLConnection applies; zero is
        // accepted and means no timeout.
        if (timeout < 0) {
            throw new IllegalArgumentException("The http timeout must be > 0");
        }
        this.timeout = timeout;
        return this;
    }

    public String getSig() {
        return sig;
    }

    public HttpRequest url(String url) {
        this.url = url;
        return this;
    }

    /**
     * This is the only way to make the request POST. A null or empty body still switches the
     * method, but writeBody then sends no body or headers.
     */
    public HttpRequest postBody(String body) {
        this.method = "POST";
        this.body = body;
        return this;
    }

    public String getBody() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }

    public String getAcceptEncoding() {
        return acceptEncoding;
    }

    public int getTimeout() {
        return timeout;
    }

    public static HttpRequest create() {
        HttpRequest request = new HttpRequest();
        return request;
    }

}
