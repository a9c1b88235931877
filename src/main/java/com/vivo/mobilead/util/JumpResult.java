package com.vivo.mobilead.util;

// Outcome of a deeplink/app jump: success, the SDK's result code and a message.
public class JumpResult {
    /**
     * A new result counts as a success until success is set to false.
     */
    public boolean success = true;
    public int code;
    public String message;
}
