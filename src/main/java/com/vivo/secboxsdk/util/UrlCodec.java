/*
 * Builds and parses URL query strings. buildQuery joins a map into key-value pairs and URL-encodes
 * the result. parseQuery splits the part after a marker into an ordered map and returns null on
 * malformed or duplicate input.
 */
package com.vivo.secboxsdk.util;

import android.text.TextUtils;

import com.vivo.secboxsdk.SecBoxCipherException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * @Description Url参数格式化工具类
 */
public final class UrlCodec {

    public static String buildQuery(Map<String, String> map) throws UnsupportedEncodingException {
        List keys = new ArrayList<String>(map.keySet());
        StringBuilder urlValue = new StringBuilder();
        for (int i = 0; i < keys.size(); ++i) {
            String k = (String)keys.get(i);
            String v = (String)map.get(k);
            // Keys and values are encoded only when non-empty, and a null value is appended by
            // StringBuilder as "null". Pairs follow the map's key order, and the last pair gets no
            // trailing separator.
            if(!TextUtils.isEmpty(k)) {
                k = URLEncoder.encode(k, StringDecoder.decode(new byte[]{},215));
            }
            if(!TextUtils.isEmpty(v)) {
                v = URLEncoder.encode(v, StringDecryptor.decrypt2(new byte[]{},127));
            }
            if (i == (keys.size() - 1)) {
                urlValue.append(k).append(StringDecoder.decode(new byte[]{},107)).append(v);
            } else {
                urlValue.append(k).append(StringDecryptor.decrypt2(new byte[]{},152)).append(v).append(StringDecryptor.decrypt2(new byte[]{},242));
            }
        }
        // The joined string is encoded a second time, so first-pass output changes again: a value
        // "a b" becomes "a+b", then "a%2Bb", and any percent sign becomes %25.
        return URLEncoder.encode(urlValue.toString(),StringDecryptor.decrypt2(new byte[]{},85));
    }

    public static Map<String, String> parseQuery(String query) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (TextUtils.isEmpty(query)) {
            return result;
        }
        String[] parts;
        String param = null;
        // Only the text after the first separator is parsed. With no marker or nothing after it,
        // param stays null and the empty map is returned.
        if (query.contains(StringDecoder.decode(new byte[]{},72)) && (parts = query.split(StringDecoder.decode(new byte[]{},240), 2)) != null && 2 == parts.length) {
            param = parts[1];
        }
        if (!TextUtils.isEmpty(param)) {
            Scanner scanner = null;
            try {
                scanner = new Scanner(param);
                // Both this delimiter and the split below are regular expressions, not literal
                // strings.
                scanner.useDelimiter(StringDecryptor.decrypt2(new byte[]{},22));
                while (scanner.hasNext()) {
                    String[] arr = scanner.next().split(StringDecryptor.decrypt2(new byte[]{},183), 2);
                    if (arr.length > 2) {
                        throw new SecBoxCipherException(StringDecryptor.decrypt2(new byte[]{},180), -1000);
                    }
                    String k = arr[0];
                    // Splitting with limit 2 keeps any further separators inside the value, and a
                    // token with no separator maps to an empty value. Values are stored as found,
                    // not URL-decoded.
                    String v = arr.length == 1 ? "" : arr[1];
                    if (result.containsKey(k)) {
                        throw new SecBoxCipherException(StringDecoder.decode(new byte[]{},158), -1000);
                    }
                    result.put(k, v);
                }
            } catch (Exception e) {
                // A duplicate key or any other failure drops the partial map and returns null,
                // which callers must tell apart from the empty map returned when there are no
                // parameters.
                SecLog.logError(StringDecoder.decode(new byte[]{},80), StringDecoder.decode(new byte[]{},15) + e.getMessage());
                result = null;
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
        }
        return result;
    }
}
