/*
 * Holds account and session fields for one caller and converts them to and from a string map.
 * toParams writes each non-empty field under a decoded key, and fromParams reads values under
 * decoded keys and applies only the non-empty ones, so absent entries never overwrite what is
 * already set. Tags travel as one joined string and are split back into a list on read.
 * resolveAccountId and resolveNickname prefer the entry that PluginManager holds under this
 * object's channelId.
 */
package com.vivo.sdkplugin.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class ReportInfo {
    public String token;
    public String channelId;
    public String appKey;
    public String versionName;
    public String accountId;
    public String language;
    public String sourceTag;
    public String nickname;
    public String avatarUrl;
    public String deviceId;
    public String region;
    /**
     * setTags stores the caller's list itself, so later changes to that list show up here.
     */
    public ArrayList<String> tags;
    public String sessionId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getToken() {
        return this.token;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setNickname(String nickname) {
        // Unlike the other setters, null or empty input is ignored, so a nickname once set cannot
        // be cleared here.
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        this.nickname = nickname;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Only adds or replaces keys; an empty field leaves whatever the map already holds under its
     * key.
     */
    public void toParams(Map<String, String> map) {
        if (!TextUtils.isEmpty(this.token)) {
            map.put(StringDecryptor.decrypt2(new byte[]{}, 13), this.token);
        }
        if (!TextUtils.isEmpty(this.channelId)) {
            map.put(StringDecoder.decode(new byte[]{}, 105), this.channelId);
        }
        if (!TextUtils.isEmpty(this.appKey)) {
            map.put(StringDecoder.decode(new byte[]{}, 204), this.appKey);
        }
        if (!TextUtils.isEmpty(this.versionName)) {
            map.put(StringDecoder.decode(new byte[]{}, 127), this.versionName);
        }
        if (!TextUtils.isEmpty(this.accountId)) {
            map.put(StringDecoder.decode(new byte[]{}, 32), this.accountId);
        }
        if (!TextUtils.isEmpty(this.nickname)) {
            map.put(StringDecoder.decode(new byte[]{}, 87), this.nickname);
        }
        if (!TextUtils.isEmpty(this.avatarUrl)) {
            map.put(StringDecoder.decode(new byte[]{}, 195), this.avatarUrl);
        }
        if (!TextUtils.isEmpty(this.deviceId)) {
            map.put(StringDecryptor.decrypt2(new byte[]{}, 241), this.deviceId);
        }
        if (!TextUtils.isEmpty(this.sourceTag)) {
            map.put(StringDecryptor.decrypt2(new byte[]{}, 20), this.sourceTag);
        }
        if (!TextUtils.isEmpty(this.region)) {
            map.put(StringDecryptor.decrypt2(new byte[]{}, 184), this.region);
        }
        if (!TextUtils.isEmpty(this.language)) {
            map.put(StringDecoder.decode(new byte[]{}, 39), this.language);
        }
        // joinTags gives null for a missing or empty list and an empty string when every tag is
        // empty; both cases are skipped.
        String tagValue = joinTags(this.tags);
        if (!TextUtils.isEmpty(tagValue)) {
            map.put(StringDecoder.decode(new byte[]{}, 66), tagValue);
        }
        if (!TextUtils.isEmpty(this.sessionId)) {
            map.put(StringDecryptor.decrypt2(new byte[]{}, 217), this.sessionId);
        }
    }

    public String resolveAccountId() {
        // With an empty channelId no registry lookup happens, and this object's own accountId is
        // returned.
        if (!TextUtils.isEmpty(this.channelId)) {
            // The channelId is used as a token here, because getEntry looks entries up by the
            // token they were registered with.
            ReportInfo callParams = PluginManager.getInstance().getEntry(this.channelId);
            if (callParams != null) {
                String accountId = callParams.getAccountId();
                // Example: a registered entry with accountId a9 returns a9; if it has none, or no
                // entry exists, this object's own accountId is returned.
                if (!TextUtils.isEmpty(accountId)) {
                    return accountId;
                }
            }
        }
        return this.accountId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String resolveNickname() {
        if (!TextUtils.isEmpty(this.channelId)) {
            // Same registry lookup as resolveAccountId, keyed by channelId.
            ReportInfo callParams = PluginManager.getInstance().getEntry(this.channelId);
            if (callParams != null) {
                // Here the registered nickname is returned even when it is null or empty, with no
                // fallback to this object's own value.
                return callParams.nickname;
            }
        }
        return this.nickname;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setTags(ArrayList<String> arrayList) {
        this.tags = arrayList;
    }

    public static void fromParams(Map<String, String> map, ReportInfo callParams) {
        // A null or empty map returns at once without touching callParams, so a null target is
        // dereferenced only when the map has entries.
        if (map != null && map.size() > 0) {
            String token = map.get(StringDecoder.decode(new byte[]{}, 98));
            if (!TextUtils.isEmpty(token)) {
                callParams.setToken(token);
            }
            String channelId = map.get(StringDecryptor.decrypt2(new byte[]{}, 250));
            if (!TextUtils.isEmpty(channelId)) {
                callParams.setChannelId(channelId);
            }
            String appKey = map.get(StringDecoder.decode(new byte[]{}, 178));
            if (!TextUtils.isEmpty(appKey)) {
                callParams.setAppKey(appKey);
            }
            String versionName = map.get(StringDecoder.decode(new byte[]{}, 197));
            if (!TextUtils.isEmpty(versionName)) {
                callParams.setVersionName(versionName);
            }
            String accountId = map.get(StringDecoder.decode(new byte[]{}, 254));
            if (!TextUtils.isEmpty(accountId)) {
                callParams.setAccountId(accountId);
            }
            String nickname = map.get(StringDecryptor.decrypt2(new byte[]{}, 45));
            if (!TextUtils.isEmpty(nickname)) {
                callParams.setNickname(nickname);
            }
            String avatarUrl = map.get(StringDecryptor.decrypt2(new byte[]{}, 194));
            if (!TextUtils.isEmpty(avatarUrl)) {
                callParams.setAvatarUrl(avatarUrl);
            }
            String deviceId = map.get(StringDecryptor.decrypt2(new byte[]{}, 248));
            if (!TextUtils.isEmpty(deviceId)) {
                callParams.setDeviceId(deviceId);
            }
            String sourceTag = map.get(StringDecryptor.decrypt2(new byte[]{}, 125));
            if (!TextUtils.isEmpty(sourceTag)) {
                callParams.setSourceTag(sourceTag);
            }
            String region = map.get(StringDecryptor.decrypt2(new byte[]{}, 131));
            if (!TextUtils.isEmpty(region)) {
                callParams.setRegion(region);
            }
            String language = map.get(StringDecoder.decode(new byte[]{}, 166));
            if (!TextUtils.isEmpty(language)) {
                callParams.setLanguage(language);
            }
            String tagsStr = map.get(StringDecoder.decode(new byte[]{}, 219));
            if (!TextUtils.isEmpty(tagsStr)) {
                ArrayList<String> tags = splitTags(tagsStr);
                // splitTags may return an empty list when every part is empty; in that case the
                // existing tags are kept.
                if (tags != null && tags.size() > 0) {
                    callParams.setTags(tags);
                }
            }
            String sessionId = map.get(StringDecoder.decode(new byte[]{}, 87));
            if (!TextUtils.isEmpty(sessionId)) {
                callParams.setSessionId(sessionId);
            }
        }
    }

    private static ArrayList<String> splitTags(String value) {
        // Returns null only for empty input; otherwise it returns a list, which may be empty.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        ArrayList<String> result = new ArrayList<>();
        // String.split treats its argument as a regular expression and drops trailing empty
        // strings; empty parts elsewhere are skipped below.
        String[] parts = value.split(StringDecryptor.decrypt2(new byte[]{}, 50));
        if (parts != null && parts.length > 0) {
            for (String part : parts) {
                if (!TextUtils.isEmpty(part)) {
                    result.add(part);
                }
            }
        }
        return result;
    }

    private static String joinTags(ArrayList<String> list) {
        // A null or empty list yields null rather than an empty string.
        if (list == null || list.size() <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String str : list) {
            // Null and empty tags are left out of the joined string entirely.
            if (!TextUtils.isEmpty(str)) {
                sb.append(str);
                // The separator follows every non-empty tag, the last one included, so a list of
                // a, empty, b becomes a, separator, b, separator.
                sb.append(StringDecoder.decode(new byte[]{}, 136));
            }
        }
        return sb.toString();
    }
}
