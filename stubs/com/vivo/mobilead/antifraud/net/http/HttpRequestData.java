// Stand-in for the device-fingerprint SDK's upload request: its body, tag and attempts.
package com.vivo.mobilead.antifraud.net.http;

public class HttpRequestData {
    public int attempt;
    public int maxAttempts;
    public byte[] body;
    public String tag;
    public boolean aborted;

    public HttpRequestData(byte[] body, String tag, int maxAttempts) {
        this.body = body;
        this.tag = tag;
        this.maxAttempts = maxAttempts;
    }
}
