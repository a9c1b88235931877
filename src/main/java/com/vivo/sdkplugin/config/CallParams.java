/*
 * Holds login call parameters on top of the inherited ReportInfo fields and converts them to and
 * from a string map. fromMap reads the enabled flag and the extra value itself, then hands the
 * remaining keys to fromParams. toMap writes the same two keys and delegates the rest to toParams.
 * The keys on both sides must match for a map to round-trip. Several getters expose inherited
 * fields under different names.
 */
package com.vivo.sdkplugin.config;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;

import java.util.HashMap;
import java.util.Map;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

public class CallParams extends ReportInfo{
    /**
     * Public and mutable, defaults to false. toMap encodes it as "1" or "0".
     */
    public boolean enabled = false;
    private String extra;
    private String openId;
    private String userName;
    private String sign;
    private String account;
    private String code;
    private String packageName;

    /**
     * Logs an error and returns null for a null or empty map. A map without the enabled key leaves
     * enabled false, and an empty extra leaves extra null.
     */
    public static CallParams fromMap(Map<String, String> init) {
        if (init != null && init.size() > 0) {
            CallParams params = new CallParams();

            String enabledStr = init.get(StringDecryptor.decrypt2(new byte[] {}, 96));
            if (!TextUtils.isEmpty(enabledStr)) {
                // Only the exact string "1" enables the flag. Values like "true" or "2" set it to
                // false.
                params.setEnabled(String.valueOf(1).equals(enabledStr));
            }
            String extra= init.get(StringDecryptor.decrypt2(new byte[] {}, 152));
            if (!TextUtils.isEmpty(extra)) {
                params.setExtra(extra);
            }
            fromParams(init, params);
            return params;
        }
        LOG.e(StringDecryptor.decrypt2(new byte[] {}, 77), ByteStringDecoder.decode(new byte[] {}, 85));
        return null;
    }

    public boolean hasValue() {
        // Only channelId decides this, so a token alone does not count as a value.
        return !TextUtils.isEmpty(channelId);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Map<String, String> toMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Always written, so a round trip keeps the flag: true becomes "1", and fromMap reads "1"
        // back as true.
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
        // Falls back to token when channelId is null or empty.
        return !TextUtils.isEmpty(channelId) ? channelId : token;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Debug builds print selected fields, token among them. Other builds use the superclass
        // text.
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

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    // the login's auth token: the signature the game service signed the login with
    public String getAuthToken() {
        return sign;
    }

    public String getAccessToken() {
        return token;
    }

    // a sub-account names the account it belongs to
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public boolean isSubAccount() {
        // Any non-empty account marks a sub-account. hasParent and getParentKey read this same
        // field.
        return !TextUtils.isEmpty(account);
    }

    public boolean hasParent() {
        return isSubAccount();
    }

    public String getParentKey() {
        return account;
    }

    public void setSource(String source) {
        setSourceTag(source);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUid() {
        return accountId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return versionName;
    }

    /**
     * Returns the inherited appKey field.
     */
    public String getSecret() {
        return appKey;
    }
}
