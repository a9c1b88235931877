/*
 * Computes a request signature as a hex digest of the upper-cased HTTP method, the URL path and a
 * canonical query string. The query is canonical because values are encoded and then ordered by
 * key, so the same parameters give the same signature whatever the map's iteration order.
 */
package com.vivo.mobilead.net;

import android.text.TextUtils;

import com.vivo.mobilead.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class HttpClient {

    // Digest over the upper-cased method, the URL path and the sorted, encoded parameters.
    public static String sign(String method, String url, Map<String, String> params)
            throws Exception {
        // A malformed URL throws MalformedURLException here, before anything is logged or hashed.
        URL urlObj = new URL(url);
        String path = urlObj.getPath();
        LogUtil.logVerbose(StringDecryptor.decode(new byte[]{}, 214),
                StringDecryptor.decode(new byte[]{}, 221) + path);

        String string = method.toUpperCase() + "\r" + path + "\r" + buildQuery(params);
        String hexDigest = HexDigest.toHexDigest(string);
        return hexDigest;
    }
    
    /**
     * Builds the canonical query: each non-empty value is URL-encoded, entries are sorted by key,
     * joined with separators and followed by four fixed fragments.
     */
    private static String buildQuery(Map<String, String> params) throws Exception {
        // TreeMap orders keys by natural String order, so {b:"x y", a:"1"} is emitted as a first,
        // then b with value "x+y"; a null key throws NullPointerException.
        SortedMap<String, String> sortedMap = new TreeMap<String, String>();
        StringBuilder query = new StringBuilder();

        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                String value;
                // Null or empty values are stored as they are, without encoding.
                if (TextUtils.isEmpty(param.getValue())) {
                    value = param.getValue();
                } else {
                    value = URLEncoder.encode(param.getValue(), StringDecoder.decode(new byte[]{}, 224));
                }
                sortedMap.put(param.getKey(), value);
            }
            for (Map.Entry<String, String> param : sortedMap.entrySet()) {
                if (query.length() > 0) {
                    query.append(StringDecoder.decode(new byte[]{}, 40));
                }
                query.append(param.getKey()).append(StringDecryptor.decode(new byte[]{}, 255)).append(param.getValue());
            }
            query.append(StringDecoder.decode(new byte[]{}, 66))
                    .append(StringDecoder.decode(new byte[]{}, 90))
                    .append(StringDecoder.decode(new byte[]{}, 82))
                    .append(StringDecoder.decode(new byte[]{}, 43));
        } catch (UnsupportedEncodingException e) {
            throw new Exception(e);
        }
        return query.toString();
    }
}
