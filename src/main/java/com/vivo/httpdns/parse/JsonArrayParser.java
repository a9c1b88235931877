/*
 * Builds a cache entry from a JSON object with a name string, an int and a flat address array. It
 * falls back to a host-only entry for an empty or unparseable body, a missing array, or an array
 * with no elements.
 */
package com.vivo.httpdns.parse;

import android.text.TextUtils;

import com.vivo.httpdns.cache.CacheEntry;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.response.HttpResult;

import app.crypto.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArrayParser implements BaseProvider
{
    private static final String valueA = null;
    private static final String valueB = null;
    private static final String valueC = null;
    private static final String valueD = null;
    private static final String valueE = null;
    
    @Override
    public CacheEntry parse(final HttpResult httpResult, final HttpRequest2 httpRequest2, final Config config, final String s) {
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
        final String optString = jsonObject.optString(StringDecoder.decode(new byte[] {}, 171));
        // optInt gives 0 when the key is missing or not numeric, and 0 is then passed through.
        final int optInt = jsonObject.optInt(StringDecoder.decode(new byte[] {}, 138));
        final JSONArray optJSONArray = jsonObject.optJSONArray(StringDecoder.decode(new byte[] {}, 63));
        if (optJSONArray == null) {
            return CacheEntry.createFromHost(httpRequest2.getHost());
        }
        final String[] array = new String[optJSONArray.length()];
        for (int i = 0; i < optJSONArray.length(); ++i) {
            array[i] = optJSONArray.optString(i);
        }
        // An empty array is treated like a missing one, so no entry is built without addresses.
        if (array.length == 0) {
            return CacheEntry.createFromHost(httpRequest2.getHost());
        }
        String s2 = optString;
        // A missing or empty name in the body is replaced by the requested host.
        if (TextUtils.isEmpty(optString)) {
            s2 = httpRequest2.getHost();
        }
        // The top-level int goes in as the third argument of createWithTtl.
        return CacheEntry.createWithTtl(s2, array, optInt);
    }
}
