/*
 * Builds a cache entry for the requested host from a JSON body in which results are keyed by host
 * name. Any missing piece makes it fall back to the host-only entry. A top-level string is copied
 * into the result's response text, and a top-level int is read. A nested object is then looked up
 * by the exact host string to get an int and an address array. The full entry is built only when
 * the HTTP status is 200.
 */
package com.vivo.httpdns.parse;

import android.text.TextUtils;

import com.vivo.httpdns.cache.CacheEntry;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.response.HttpResult;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostMapParser implements BaseProvider
{
    private static final String valueA = null;
    private static final String valueB = null;
    private static final String valueC = null;
    private static final String valueD = null;
    private static final String valueE = null;
    private static final String valueF = null;
    
    @Override
    public CacheEntry parse(final HttpResult httpResult, final HttpRequest2 httpRequest2, final Config config, final String s) {
        // An empty body or one that is not a JSON object both lead to the host-only entry.
        if (TextUtils.isEmpty(s)) {
            return CacheEntry.createFromHost(httpRequest2.getHost());
        }
        final boolean empty = TextUtils.isEmpty(s);
        JSONObject jsonObject = null;
        if (!empty) {
            try {
                jsonObject = new JSONObject(s);
            }
            catch (Exception t) {}
        }
        if (jsonObject == null) {
            return CacheEntry.createFromHost(httpRequest2.getHost());
        }
        final String optString = jsonObject.optString(StringDecoder.decode(new byte[] {}, 7));
        if (httpResult != null) {
            // Set before the status check, so the text is recorded even when the status is not
            // 200.
            httpResult.setResponseText(optString);
        }
        final int optInt = jsonObject.optInt(StringDecryptor.decrypt(new byte[] {}, 117));
        final JSONObject optJSONObject = jsonObject.optJSONObject(StringDecryptor.decrypt(new byte[] {}, 30));
        if (httpResult != null && httpResult.getStatusCode() == 200 && optJSONObject != null) {
            // The lookup uses the request's host string exactly as given, so a name that differs
            // only in spelling or case finds nothing.
            final JSONObject optJSONObject2 = optJSONObject.optJSONObject(httpRequest2.getHost());
            if (optJSONObject2 == null) {
                return CacheEntry.createFromHost(httpRequest2.getHost());
            }
            final int optInt2 = optJSONObject2.optInt(StringDecoder.decode(new byte[] {}, 51));
            final JSONArray optJSONArray = optJSONObject2.optJSONArray(StringDecryptor.decrypt(new byte[] {}, 67));
            if (optJSONArray == null) {
                return CacheEntry.createFromHost(httpRequest2.getHost());
            }
            // optString turns non-string elements into their text; an empty array still produces a
            // full entry.
            final String[] array = new String[optJSONArray.length()];
            for (int i = 0; i < optJSONArray.length(); ++i) {
                array[i] = optJSONArray.optString(i);
            }
            // The host, the addresses, the int from the host's object and the top-level int are
            // passed in that order.
            return CacheEntry.create(httpRequest2.getHost(), array, optInt2, optInt);
        }
        return CacheEntry.createFromHost(httpRequest2.getHost());
    }
}
