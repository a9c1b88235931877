package com.vivo.mobilead.antifraud.context;

// The device token the server last gave, kept for this process.
public final class TokenCache {
    /**
     * Null until set; volatile so other threads see it at once; lost when the process ends.
     */
    public static volatile String cachedToken;
}
