/*
 * A checked exception that carries an SDK error code alongside its message.
 */
package com.vivo.mobilead.net;

// A failed request with the SDK's error code.
public class RequestException extends Exception {
    private final int code;
    private final String errorMessage;

    public RequestException(int code, String errorMessage) {
        // The message also goes to Exception, so getMessage() and getErrorMessage() return the
        // same string.
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
