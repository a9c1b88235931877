package com.vivo.mobilead.antifraud.context;

// The server's settings for the fingerprint upload: how often the refresh waits, and whether it is on.
public final class ServerConfig {
    /**
     * 0 unless the server's settings give another value.
     */
    private int maxRetry;
    /**
     * On unless the server turns it off.
     */
    private boolean enabled = true;

    public int getMaxRetry() {
        return maxRetry;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
