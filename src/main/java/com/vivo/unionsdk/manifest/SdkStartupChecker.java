/*
 * Runs two SDK startup checks. One starts a ConfigValidator on a worker thread only when the
 * device reports self-check enabled and the environment is not dynamic. The other compares the
 * canonical names of ISdkClient and IClientPolicy against expected strings and throws unless both
 * match.
 */
package com.vivo.unionsdk.manifest;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.runtime.DeviceInfo;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

public class SdkStartupChecker {

    public static void startWorkerIfNeeded(Context context) {
        if (!DeviceInfo.getInstance().isSelfCheck() || Helpers.isDynamicEnv()) {
            return;
        }

        // This point is reached only after isDynamicEnv returned false in the guard above.
        String str = ByteStringDecoder.decode(new byte[]{}, 150) + Helpers.isDynamicEnv();
        LOG.i(StringDecryptor.decrypt(new byte[]{}, 192), str);
        ThreadUtils.runOnWorkerThread(new ConfigValidator(context));
    }


    public static void checkSdkInterfaces() {
        boolean equals = TextUtils.equals(ByteStringDecoder.decode(new byte[]{}, 107), ISdkClient.class.getCanonicalName());
        boolean equals2 = TextUtils.equals(ByteStringDecoder.decode(new byte[]{}, 28), IClientPolicy.class.getCanonicalName());
        // Both names must match. A single mismatch throws a RuntimeException, which stops the
        // caller unless it catches it.
        if (equals && equals2) {
            return;
        }
        throw new RuntimeException(ByteStringDecoder.decode(new byte[]{}, 0));
    }
}
