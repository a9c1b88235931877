/*
 * Lets callers query real-name status through the SdkCall mechanism. It sends a named call with
 * the activity as context, then converts the returned string map back into a success or failure
 * call on the given VivoRealNameInfoCallback.
 */
package com.vivo.unionsdk.client.loader;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.open.template.SdkCallback;
import com.vivo.unionsdk.utils.Helpers;

import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 通过 SdkCall 查询实名认证信息
 */
public class RealNameChecker {

    public static void checkRealName(Activity activity, final VivoRealNameInfoCallback callback) {
        SdkCallback realNameInfoResultCallback = new SdkCallback() {
            @Override
            public void onSdkResult(Map<String, String> realNameInfoResult) {
                // A missing result flag falls back to false, which reports failure; success needs
                // the flag to parse as true.
                boolean result = Helpers.stringToBoolean(realNameInfoResult.get(StringDecoder.decode(new byte[]{}, 190)), false);
                if (result) {
                    boolean isAdult = Helpers.stringToBoolean(realNameInfoResult.get(StringDecoder.decode(new byte[]{}, 193)), false);
                    // A missing age defaults to 0 and a missing adult flag to false, so a map
                    // holding only the true result flag still gives onGetRealNameInfoSucc(false,
                    // 0).
                    int age = Helpers.stringToInt(realNameInfoResult.get(StringDecryptor.decrypt2(new byte[]{}, 225)), 0);
                    callback.onGetRealNameInfoSucc(isAdult, age);
                } else {
                    callback.onGetRealNameInfoFailed();
                }
            }
        };

        // call() only dispatches the request; the answer arrives solely through
        // realNameInfoResultCallback, and nothing is returned here.
        SdkCall.newCall(StringDecoder.decode(new byte[]{}, 74)).withContext(activity).setCallback(realNameInfoResultCallback).call();
    }

}
