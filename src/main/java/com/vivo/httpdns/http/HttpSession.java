package com.vivo.httpdns.http;

import com.vivo.httpdns.params.ParamProvider;

/**
 * A config query to the config servers, shifting to the next server when one fails.
 */
public class HttpSession extends HttpRequest {

    public HttpSession(String[] servers, ParamProvider paramProvider) {
        // The host is empty; getType 1 keeps it out of the params.
        super("", servers, paramProvider);
    }

    @Override
    public int getType() {
        return 1;
    }

    public String currentServer() {
        return getServerInfo();
    }

    public String serverInfo() {
        // With index 0 of 3 servers this gives "1/3 " followed by the URL.
        return (serverIndex + 1) + "/" + servers.length + " " + getServerInfo();
    }

    public boolean canShift() {
        return switchServer();
    }
}
