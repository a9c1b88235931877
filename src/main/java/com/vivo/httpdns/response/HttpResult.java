package com.vivo.httpdns.response;

/**
 * What the body parsers see of a response: its HTTP status and the text they pick out.
 */
public class HttpResult {
    /**
     * Set by subclasses; this class has no setter for it.
     */
    protected int statusCode;
    protected String responseText;

    public int getStatusCode() {
        return statusCode;
    }

    public void setResponseText(String text) {
        this.responseText = text;
    }
}
