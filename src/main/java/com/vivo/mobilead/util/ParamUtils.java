/*
 * Static helpers for SDK setup and request parameters: starting AdManager with an app id, building
 * a string map of encoded and raw values, and passing a flag to GlobalState.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;
import app.service.AdManager;
import app.service.state.GlobalState;
import com.vivo.mobilead.manager.ConfigManager;

public class ParamUtils {

    public static void openPage(Context context, String app_id) {
        // Does nothing when context is null or app_id is empty.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(app_id)) {
            return;
        }
        AdManager.initialize(context, app_id);
    }

    public static Map<String, String> buildParams(String value) {
        Map<String, String> params = new HashMap<>();
        // Four decoded keys are always present with empty values, even when value is empty or a
        // later step fails.
        params.put(StringDecryptor.decode(new byte[]{}, 123), "");
        params.put(StringDecryptor.decode(new byte[]{}, 156), "");
        params.put(StringDecryptor.decode(new byte[]{}, 12), "");
        params.put(ByteStringDecoder.decode(new byte[]{}, 18), "");
        if (TextUtils.isEmpty(value)) {
            return params;
        }
        String encoderKey = ByteStringDecoder.decode(new byte[]{}, 25);
        // Steps run in order and a failure returns the map built so far; a failed null encoding
        // leaves only the four defaults.
        try {
            params.put(encoderKey, AdManager.getEncoder().encodeValue(null));
        } catch (Exception e) {
            return params;
        }
        String encodedKey = StringDecryptor.decode(new byte[]{}, 219);
        try {
            params.put(encodedKey, AdManager.getEncoder().encodeValue(value));
            // The raw value is stored next to its encoded form under a separate key.
            String cls = StringDecryptor.decode(new byte[]{}, 232);
            params.put(cls, value);
        } catch (Exception e) {
            return params;
        }
        String configKey = StringDecryptor.decode(new byte[]{}, 71);
        try {
            params.put(configKey, ConfigManager.getInstance().getConfigValue());
        } catch (Exception e) {
        }
        return params;
    }


    public static void setLogEnabled(boolean enabled) {
        // The flag is passed to GlobalState.setInitializedOnce unchanged.
        GlobalState.setInitializedOnce(enabled);
    }

}
