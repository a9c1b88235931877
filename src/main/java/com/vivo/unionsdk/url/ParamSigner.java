/*
 * Turns a map of request parameters into one URL-encoded signature string. buildSignedParams
 * passes only the map values to collectParamValues, which URL-decodes them. sortAndSignList then
 * sorts them so HashMap iteration order cannot change the result. Finally, encodeWaveSignature
 * joins them, strips four-byte sequences, hashes the text with Wave.waveStringNet and URL-encodes
 * a decoded prefix followed by the decimal hash. Each stage answers null input or a caught failure
 * with an empty string.
 */
package com.vivo.unionsdk.url;

import android.content.Context;

import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.utils.LOG;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ParamSigner {

    /**
     * A null map is logged with a fresh Throwable for its stack trace and gives ""; an empty map
     * reaches sortAndSignList as an empty list and also gives "".
     */
    public static String buildSignedParams(Context context, HashMap<String, String> map) {
        if (map == null) {
            Throwable t = new Throwable();
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 119),
                    StringDecoder.decode(new byte[]{}, 241), t);
            return "";
        }
        return sortAndSignList(context, collectParamValues(map, true));
    }

    /**
     * Keys are dropped, so {x=1, y=2} and {z=2, w=1} sign identically. Null values become "". On
     * UnsupportedEncodingException the raw value is kept, but an IllegalArgumentException from a
     * malformed escape is not caught and reaches the caller.
     */
    private static ArrayList<String> collectParamValues(HashMap<String, String> map, boolean urlDecode) {
        ArrayList<String> values = new ArrayList<>();
        if (map == null || map.isEmpty()) {
            return values;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            if (urlDecode) {
                try {
                    value = URLDecoder.decode(value, StringDecoder.decode(new byte[]{}, 222));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            values.add(value);
        }
        return values;
    }

    private static String sortAndSignList(Context context, ArrayList<String> values) {
        String result = "";
        if (values != null && values.size() > 0) {
            // Natural String order turns ["b","a","c"] into ["a","b","c"], so equal value sets
            // always sign the same.
            Collections.sort(values);
            Object[] items = new Object[values.size()];
            for (int i = 0; i < values.size(); i++) {
                items[i] = values.get(i);
            }
            result = encodeWaveSignature(context, items);
        }
        return result;
    }

    /**
     * Context is only checked for null here and is not otherwise read.
     */
    private static String encodeWaveSignature(Context context, Object... params) {
        if (context == null || params == null) {
            LOG.e(StringDecryptor.decrypt2(new byte[]{}, 182),
                    StringDecoder.decode(new byte[]{}, 214));
            return "";
        }
        try {
            StringBuffer sb = new StringBuffer();
            if (params != null) {
                for (Object param : params) {
                    String value = param == null ? "" : param.toString();
                    // Every value, the first included, is preceded by the same decoded string, so
                    // two values give prefix+v1+prefix+v2.
                    sb.append(StringDecryptor.decrypt2(new byte[]{}, 165)).append(value);
                }
            }
            String content = stripSupplementaryChars(sb.toString());
            long sig = Wave.waveStringNet(content);
            return URLEncoder.encode(StringDecoder.decode(new byte[]{}, 92) + sig,
                    StringDecoder.decode(new byte[]{}, 155));
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    /**
     * For example, bytes [0x41, 0xF0, 0x9F, 0x98, 0x80, 0x42] become [0x41, 0x42], while a lead
     * byte with fewer than four bytes left is kept; errors are logged and give "".
     */
    private static String stripSupplementaryChars(String str) {
        try {
            List<Byte> bytes = new ArrayList<>();
            byte[] rawBytes = str.getBytes(StringDecryptor.decrypt2(new byte[]{}, 213));
            int totalLen = rawBytes.length;
            for (int i = 0; i < totalLen; i++) {
                byte b = rawBytes[i];
                // Lead byte of a 4-byte sequence: skip the whole sequence
                if ((b & 0xf8) == 240 && totalLen - i >= 4) {
                    i += 3;
                } else {
                    bytes.add(b);
                }
            }
            int outLen = bytes.size();
            byte[] out = new byte[outLen];
            for (int i = 0; i < outLen; i++) {
                out[i] = bytes.get(i);
            }
            return new String(out, StringDecoder.decode(new byte[]{}, 155));
        } catch (Exception e) {
            String msg = e.getMessage();
            LOG.e(StringDecoder.decode(new byte[]{}, 62), msg, e);
            return "";
        }
    }
}
