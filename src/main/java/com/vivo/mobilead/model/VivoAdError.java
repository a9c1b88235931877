package com.vivo.mobilead.model;

// An error of the SDK's image and resource loading: message and code.
public class VivoAdError {
    private final String errorMsg;
    private final int code;

    /**
     * A model-level error, distinct from the unified.base.VivoAdError that the loader callbacks
     * use.
     */
    public VivoAdError(String errorMsg, int code) {
        this.errorMsg = errorMsg;
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getCode() {
        return code;
    }
}
