/*
 * Fallback for commands that no handler matches: it only writes an error log line ending with the
 * command name, and it never invokes the call's callback.
 */
package com.vivo.unionsdk.call.handler;

import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.utils.LOG;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class UnknownCallHandler implements CallHandler {

    @Override
    public void handle(final ISdkClient client, final SdkCall call) {
        LOG.e(StringDecoder.decode(new byte[]{}, 18), StringDecryptor.decrypt2(new byte[]{}, 17) +call.getCall());
    }
}
