package com.vivo.mobilead.parser;

public class AdConstants {
    /**
     * Re-exposes the parser's AdTypeId ids under AdConstants. It adds no ids of its own.
     */
    public static class AdTypeId extends com.vivo.mobilead.parser.AdTypeId {
    }

    // Whether a placement config has been loaded.
    public enum LoadState {
        NONE, LOADED
    }

    public enum ResultStatus {
        SUCCESS, FAILED
    }
}
