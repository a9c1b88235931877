package com.vivo.mobilead.unified.base;

// The error an ad's listener is told of: code and message.
public class VivoAdError {
    /**
     * Both values are fixed at construction.
     */
    private final int code;
    private final String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
