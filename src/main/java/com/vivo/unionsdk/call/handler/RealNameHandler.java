/*
 * Answers a real-name query by asking the ISdkClient for real-name info and turning its callback
 * into a string map that goes to the call's SdkCallback. Success stores three entries: a result
 * flag, the adult flag and the age. Failure stores a single entry under its own key.
 */
package com.vivo.unionsdk.call.handler;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class RealNameHandler implements CallHandler {

    @Override
    public void handle(final ISdkClient client, final SdkCall call) {
        // The call's context is cast to Activity, so a call built with any other Context type
        // throws ClassCastException here.
        client.getRealNameInfo((Activity) call.getContext(), new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isAdult, int age) {
                Map<String, String> realNameInfoResult = new HashMap<String, String>();
                // Every value is stored as text through String.valueOf, so the receiving side must
                // parse it back; an age of 18 travels as "18".
                realNameInfoResult.put(StringDecoder.decode(new byte[]{}, 20), String.valueOf(true));
                realNameInfoResult.put(StringDecoder.decode(new byte[]{}, 218), String.valueOf(isAdult));
                realNameInfoResult.put(StringDecryptor.decrypt2(new byte[]{}, 87), String.valueOf(age));
                call.getCallback().onSdkResult(realNameInfoResult);
            }

            @Override
            public void onGetRealNameInfoFailed() {
                Map<String, String> realNameInfoResult = new HashMap<String, String>();
                // Failure still stores the text "true", but under a key of its own, and adds no
                // adult or age entries.
                realNameInfoResult.put(StringDecoder.decode(new byte[]{}, 99), String.valueOf(true));
                call.getCallback().onSdkResult(realNameInfoResult);
            }
        });
    }
}
