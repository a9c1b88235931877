/*
 * Maps an SdkCall to the handler for its command: one decrypted command name selects
 * RealNameHandler, and every other command gets UnknownCallHandler.
 */
package com.vivo.unionsdk.call.handler;

import com.vivo.unionsdk.open.template.SdkCall;

import app.crypto.StringDecryptor;

public class HandlerFactory {
    public static CallHandler createHandler(SdkCall call) {
        String command = call.getCall();
        // equals is called on the command itself, so a null command from getCall throws here.
        if (command.equals(StringDecryptor.decrypt2(new byte[]{}, 229))) {
            return new RealNameHandler();
        }
        return new UnknownCallHandler();
    }
}
