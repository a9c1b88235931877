/*
 * Mutable record for one request entry: a URL and token with creation time, state, retry count and
 * expiry, plus display fields such as title, description, link and an AdModel. The two-argument
 * constructor stamps a fresh entry, the six-argument one rebuilds an entry from given values, and
 * setters fill in the rest. extractCode pulls a short code out of the URL and keeps it in a field.
 * The static replaceParams substitutes map values into a string through ParamManager.
 */
package com.vivo.mobilead.cache;

import android.text.TextUtils;

import com.vivo.mobilead.manager.ParamManager;
import com.vivo.mobilead.model.ReportEventType.AdModel;
import com.vivo.mobilead.util.LogUtil;

import java.util.Map;

import analytics.model.Logger;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class RequestInfo {
    private String url;
    private long createTime;
    private int state;
    private int retryCount;
    private long expireTime;
    private String token;
    private String code;

    private String message;
    private int position;

    private boolean enabled = true;
    private AdModel adModel;
    private String name;
    private String title;
    private String description;
    private String link;

    private int status = 0;

    private int count;
    private String tag;
    private String requestId;
    private String positionId;
    private int level;
    private int queueType;

    public RequestInfo(String url, String token) {
        this.url = url;
        this.token = token;
        this.createTime = System.currentTimeMillis();
        this.state = 1;
        this.retryCount = 0;
        // A new entry carries -1 as its expiry until setExpireTime assigns one.
        this.expireTime = -1;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    // takes up to three characters following the marker in the url
    public String extractCode() {
        // When the URL is null, empty or lacks the marker, the field is left as it is, so the
        // method returns null or the code found by an earlier call.
        if (!TextUtils.isEmpty(url) && url.contains(
                StringDecoder.decode(new byte[]{}, 194))) {
            // The start is a fixed 6 characters past the match. If indexOf finds nothing it
            // returns -1, and the start becomes 5.
            int startIndex = url.indexOf(StringDecoder.decode(new byte[]{}, 247)) + 6;
            int endIndex = startIndex + 3;
            // The window is cut short when it would reach the last character. With a URL of length
            // 20, a start of 17 gives an end of 20 > 19, so substring(17) returns the last three
            // characters, and a start of 18 returns two. A start beyond the length throws.
            if (endIndex > url.length() - 1) {
                code = url.substring(startIndex);
            } else {
                code = url.substring(startIndex, endIndex);
            }
            LogUtil.logVerbose(StringDecryptor.decrypt2(new byte[]{}, 207),
                    StringDecoder.decode(new byte[]{}, 23) + code);
        }
        return code;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getTag() {
        return tag;
    }

    public int getState() {
        return state;
    }

    public AdModel getAdModel() {
        return adModel;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getMessage() {
        // Null and empty both come back as "", so callers need not null-check.
        return TextUtils.isEmpty(message) ? "" : message;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt2(new byte[]{}, 249) + expireTime
                + StringDecoder.decode(new byte[]{}, 110) + url + StringDecoder.decode(new byte[]{}, 46)
                + createTime + StringDecoder.decode(new byte[]{}, 5) + state
                + StringDecoder.decode(new byte[]{}, 153) + retryCount
                + StringDecoder.decode(new byte[]{}, 162) + token
                + StringDecoder.decode(new byte[]{}, 98) + title + StringDecoder.decode(new byte[]{}, 20) + description
                + StringDecoder.decode(new byte[]{}, 136) + link + StringDecryptor.decrypt2(new byte[]{}, 75) + count
                + StringDecoder.decode(new byte[]{}, 251) + status + StringDecryptor.decrypt2(new byte[]{}, 21) + code
                + StringDecoder.decode(new byte[]{}, 20) + message + StringDecryptor.decrypt2(new byte[]{}, 242);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public void setAdModel(AdModel adModel) {
        this.adModel = adModel;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToken() {
        return token;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static String replaceParams(String str, Map<String, String> params) {
        // With no map, the input is returned unchanged and nothing is logged.
        if (params == null) {
            return str;
        }
        for (String key : params.keySet()) {
            String value = params.get(key);
            // Entries with a null or empty value are skipped, so their placeholders stay in the
            // string. Substitution follows the map's iteration order, and each pass works on the
            // result of the one before.
            if (!TextUtils.isEmpty(value)) {
                str = ParamManager.replaceParam(str, key, value);
            }
        }
        Logger.logDebugTraced(StringDecryptor.decrypt2(new byte[]{}, 167),
                StringDecoder.decode(new byte[]{}, 142) + str);
        return str;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Sets all six core fields as given, keeping the supplied creation time instead of stamping
     * the current time.
     */
    public RequestInfo(String url, String token, long createTime, int state, int retryCount, long expireTime) {
        this.url = url;
        this.token = token;
        this.createTime = createTime;
        this.state = state;
        this.retryCount = retryCount;
        this.expireTime = expireTime;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setQueueType(int queueType) {
        this.queueType = queueType;
    }
}
