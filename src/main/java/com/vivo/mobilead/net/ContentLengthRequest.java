/*
 * Produces a content length for a URL, using the response stream's available byte count as a
 * starting value and replacing it with a header value when that header is present and parses as a
 * long. Still inside a lock shared by all instances, it then passes the response stream to the
 * disk cache under the request URL. Because of that lock, the parsing and caching of concurrent
 * requests run one at a time.
 */
package com.vivo.mobilead.net;

import android.text.TextUtils;

import com.vivo.mobilead.cache2.DiskCache;

import java.io.IOException;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class ContentLengthRequest extends Request2<ContentLengthRequest.ContentLengthResult> {
    private String url;

    /**
     * One zero-length array shared by every instance; it is used only as a monitor.
     */
    private static byte[] lock = new byte[0];

    public ContentLengthRequest(String url, ResponseListener<ContentLengthResult> listener) {
        super(1, url, listener);
        this.url = url;
    }

    @Override
    public ContentLengthResult parseResponse(ResponseData responseData) {
        ContentLengthResult contentLengthResult = new ContentLengthResult();
        synchronized (lock) {
            if (responseData != null && responseData.inputStream != null) {
                try {
                    // available() counts only the bytes readable without blocking, so this value
                    // is a fallback that the header can override.
                    contentLengthResult.contentLength = responseData.inputStream.available();
                } catch (IOException e) {
                }
            }

            try {
                if (responseData != null && responseData.headers != null && responseData.headers.containsKey(StringDecryptor.decrypt2(new byte[]{}, 13))) {
                    String contentLenStr = responseData.headers.get(StringDecoder.decode(new byte[]{}, 42));
                    if (!TextUtils.isEmpty(contentLenStr)) {
                        // A non-numeric header throws NumberFormatException, which is caught
                        // below, so the stream-based value stays in place.
                        contentLengthResult.contentLength = Long.parseLong(contentLenStr);
                    }
                }
            } catch (Exception e) {
            }

            if (responseData != null && responseData.inputStream != null) {
                // The stream is cached after the length is read, so available() above still sees
                // the stream before it is consumed.
                DiskCache.getInstance().putFile(url, responseData.inputStream);
            }
        }
        return contentLengthResult;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returning null means this request adds no headers of its own.
        return null;
    }

    public static class ContentLengthResult {
        /**
         * Stays 0 when neither the stream nor the header supplies a value.
         */
        public long contentLength;

    }
}
