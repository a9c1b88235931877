package com.vivo.mobilead.net;

import java.io.InputStream;
import java.util.Map;

// An HTTP response: its body stream (under all three names the parsers read) and its headers.
public class ResponseData {
    public InputStream body;
    public InputStream data;
    public InputStream inputStream;
    public Map<String, String> headers;

    public ResponseData(InputStream stream, Map<String, String> headers) {
        // All three fields share one stream, so reading through one of them consumes it for the
        // others.
        this.body = stream;
        this.data = stream;
        this.inputStream = stream;
        this.headers = headers;
    }
}
