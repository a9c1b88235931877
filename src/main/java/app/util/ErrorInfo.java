/*
 * Mutable holder pairing a numeric error code with a message, with public fields also exposed
 * through getters.
 */
package app.util;

public class ErrorInfo {

    public int code;
    public String message;

    /**
     * Leaves code at 0 and message null.
     */
    public ErrorInfo() {
    }

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
