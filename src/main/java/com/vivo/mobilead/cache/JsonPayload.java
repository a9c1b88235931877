/*
 * Gathers four string values through setters and turns them into a JSONObject in toJson.
 */
package com.vivo.mobilead.cache;

import com.vivo.mobilead.util.LogUtil;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class JsonPayload {
    private String extra = "";
    private String channel = "";
    private String userId;
    private String deviceId;


    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            // org.json removes a key whose value is null, so a userId or deviceId that was never
            // set is left out. extra and channel default to "" and are written unless they were
            // set to null.
            jsonObject.put(StringDecoder.decode(new byte[]{}, 212), userId);
            jsonObject.put(StringDecryptor.decrypt2(new byte[]{}, 196), deviceId);
            jsonObject.put(StringDecoder.decode(new byte[]{}, 155), extra);
            jsonObject.put(StringDecoder.decode(new byte[]{}, 128), channel);
            return jsonObject;
        } catch (Exception e) {
            // On failure the error is logged and toJson returns null, so callers must check the
            // result.
            String message = StringDecryptor.decrypt2(
                    new byte[]{}, 246) + e;
            LogUtil.logInfo(StringDecryptor.decrypt2(
                    new byte[]{}, 214), message);
        }
        return null;
    }
}
