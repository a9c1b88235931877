package com.vivo.secboxsdk;

/**
 * Failure of a SecBox cipher operation; the code tells the step that failed.
 */
public class SecBoxCipherException extends Exception {
    /**
     * Set once at construction; the message alone does not identify the failing step.
     */
    private final int code;

    public SecBoxCipherException(String message, int code) {
        super(message);
        this.code = code;
    }

    public SecBoxCipherException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
