/*
 * Builds a cache entry from a JSON object that carries a status code and an error string. It
 * rejects any body whose code is 400 or more or whose error string is non-empty. Two address
 * arrays are read, and the request's IP type picks which one is used. The name comes from the
 * body, falling back to the requested host, and the entry is stamped with
 * CacheEntry.currentTime().
 */
package com.vivo.httpdns.parse;

import android.text.TextUtils;

import com.vivo.httpdns.cache.CacheEntry;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.dispatch.IpType;
import com.vivo.httpdns.http.HttpRequest2;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.response.HttpResult;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonCodeParser implements BaseProvider
{
    private static final String valueA = null;
    private static final String valueB = null;
    private static final String valueC = null;
    private static final String valueD = null;
    private static final String valueE = null;
    private static final String valueF = null;
    private static final String valueG = null;
    private static final String valueH = null;
    private static final String valueI = null;
    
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
        final int optInt = jsonObject.optInt(StringDecoder.decode(new byte[] {}, 67));
        final String optString = jsonObject.optString(StringDecryptor.decrypt(new byte[] {}, 45));
        // For example, 404 is rejected, 200 with an empty string is accepted, and a missing code
        // reads as 0 and is accepted unless the string is set.
        if (optInt >= 400 || !TextUtils.isEmpty(optString)) {
            // The code and string are logged only when internal logging is on; the host-only entry
            // is returned either way.
            if (HttpDnsLogger.internalLogEnabled) {
                HttpDnsLogger.logError(StringDecryptor.decrypt(new byte[] {}, 154), StringDecryptor.decrypt(new byte[] {}, 224) + optInt + StringDecryptor.decrypt(new byte[] {}, 254) + optString);
            }
            return CacheEntry.createFromHost(httpRequest2.getHost());
        }
        final String optString2 = jsonObject.optString(StringDecoder.decode(new byte[] {}, 168));
        String s2;
        if (TextUtils.isEmpty(optString2)) {
            s2 = httpRequest2.getHost();
        }
        else {
            s2 = optString2;
        }
        final int optInt2 = jsonObject.optInt(StringDecryptor.decrypt(new byte[] {}, 115));
        final JSONArray optJSONArray = jsonObject.optJSONArray(StringDecoder.decode(new byte[] {}, 139));
        // The array starts empty, so a request of neither type, or one whose array is missing,
        // gets an entry with no addresses.
        String[] array = new String[0];
        // The first array is used only for IPV4 requests.
        if (optJSONArray != null && httpRequest2.getIpType() == IpType.IPV4) {
            array = new String[optJSONArray.length()];
            for (int i = 0; i < optJSONArray.length(); ++i) {
                array[i] = optJSONArray.optString(i);
            }
        }
        final JSONArray optJSONArray2 = jsonObject.optJSONArray(StringDecoder.decode(new byte[] {}, 25));
        // The second array replaces the first only for IPV6 requests; for example, an IPV6 request
        // without this array keeps the empty array from above.
        String[] array2 = array;
        if (optJSONArray2 != null) {
            array2 = array;
            if (httpRequest2.getIpType() == IpType.IPV6) {
                array2 = new String[optJSONArray2.length()];
                for (int j = 0; j < optJSONArray2.length(); ++j) {
                    array2[j] = optJSONArray2.optString(j);
                }
            }
        }
        // The current time comes from CacheEntry.currentTime() instead of a value in the body.
        return CacheEntry.create(s2, array2, optInt2, CacheEntry.currentTime());
    }
}
