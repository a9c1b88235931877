package com.vivo.ic.dm.network;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens the download library's connections, through a proxy when one is given.
 */
public class HttpConnectionFactory {
    private static final HttpConnectionFactory INSTANCE = new HttpConnectionFactory();

    public static HttpConnectionFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @param sourceType the caller's source (1 primary, 2 secondary); all open the same way
     */
    public URLConnection openConnection(URL url, Proxy proxy, int sourceType) throws IOException {
        // Without a proxy the URL's default routing is used.
        return proxy == null ? url.openConnection() : url.openConnection(proxy);
    }
}
