package com.vivo.sdkplugin.config;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

public class CallParams extends ReportInfo{
    public boolean enabled = false;
    private String extra;

    public static CallParams fromMap(Map<String, String> init) {
        if (init != null && init.size() > 0) {
            CallParams params = new CallParams();

            String enabledStr = init.get(StringDecryptor.decrypt2(new byte[] {}, 96));
            if (!TextUtils.isEmpty(enabledStr)) {
                params.setEnabled(String.valueOf(1).equals(enabledStr));
            }
            String extra= init.get(StringDecryptor.decrypt2(new byte[] {}, 152));
            if (!TextUtils.isEmpty(extra)) {
                params.setExtra(extra);
            }
            applyParams(init, params);
            return params;
        }
        LOG.e(StringDecryptor.decrypt2(new byte[] {}, 77), ByteStringDecoder.decode(new byte[] {}, 85));
        return null;
    }

    public boolean hasValue() {
        return !TextUtils.isEmpty(channelId);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<String, String> toMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        String enableState = String.valueOf(enabled ? 1 : 0);
        String key = ByteStringDecoder.decode(new byte[] {}, 161);
        paramsMap.put(key, enableState);
        if (!TextUtils.isEmpty(extra)) {
            paramsMap.put(ByteStringDecoder.decode(new byte[] {}, 78), extra);
        }
        toParams(paramsMap);
        return paramsMap;
    }

    public String getId() {
        return !TextUtils.isEmpty(channelId) ? channelId : token;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        if (LOG.DEBUG) {
            return ByteStringDecoder.decode(new byte[] {}, 72) + token
                    + StringDecryptor.decrypt2(new byte[] {}, 213) + channelId
                    + ByteStringDecoder.decode(new byte[] {}, 20) + versionName
                    + ByteStringDecoder.decode(new byte[] {}, 214) + enabled
                    + StringDecryptor.decrypt2(new byte[] {}, 32) + sourceTag
                    + ByteStringDecoder.decode(new byte[] {}, 107);
        }
        return super.toString();
    }
}
