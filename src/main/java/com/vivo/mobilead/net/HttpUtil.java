/*
 * Static helpers for building and signing HTTP requests. They turn header and parameter maps into
 * strings, parse query strings back into maps, URL- and Base64-encode values, copy streams and
 * fill macro placeholders in URL templates. The signing helpers share one path: parseQuery turns a
 * URL into a parameter map, HttpClient.sign computes a signature over it, and appendSignedParam or
 * putSignature attaches the result. Literal markers, keys and charset names come from
 * StringCipher.decrypt2 and StringDecoder.decode calls. Several helpers catch their own exceptions
 * and fall back to the input or an empty value instead of throwing.
 */
package com.vivo.mobilead.net;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.ad.model.AdViewSize;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import sdk.security.codec.text.decoder.StringCipher;
import app.crypto.StringDecoder;

import org.json.JSONObject;

public class HttpUtil extends BaseTask {

    /**
     * Collapses each header's value list to its first element. Entries with a null key are
     * skipped, and a null or empty map gives an empty map.
     */
    public static Map<String, String> flattenHeaders(Map<String, List<String>> headers) {
        Map<String, String> respHeaders = new HashMap<>();
        if (headers != null && headers.size() != 0) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null) {
                    respHeaders.put(e.getKey(),
                            e.getValue().get(0));
                }
            }
        }
        return respHeaders;
    }

    // The map as a query string: key=value pairs, encoded, joined by '&'.
    public static String flattenHeaders(HashMap<String, String> map) {
        // Pairs follow HashMap iteration order, and '&' is added only before the second and later
        // pairs, so a single entry yields one pair with no separator. A null map gives "".
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encodeUrl(e.getKey())).append('=').append(encodeUrl(e.getValue()));
            }
        }
        return sb.toString();
    }

    /**
     * Encodes the string's bytes with Base64.NO_WRAP, so the output has no line breaks. Any
     * failure, including a null input, is logged and the input is returned unchanged.
     */
    public static String encodeBase64(String str) {
        String encodedStr = str;
        try {
            encodedStr = new String(
                    Base64.encode(str.getBytes(), Base64.NO_WRAP), StringDecoder.decode(new byte[]{}, 226));
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable(StringCipher.decrypt2(new byte[]{}, 152),
                    StringDecoder.decode(new byte[]{}, 173), e);
            encodedStr = str;
        }
        return encodedStr;
    }


    /**
     * Returns the input unchanged when URLEncoder throws, for example on a null string or an
     * unsupported charset name.
     */
    public static String encodeUrl(String str) {
        String encodedStr = str;
        try {
            encodedStr = URLEncoder.encode(str, StringDecoder.decode(new byte[]{}, 73));
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable(StringCipher.decrypt2(new byte[]{}, 26),
                    StringCipher.decrypt2(new byte[]{}, 204), e);
        }
        return encodedStr;
    }

    /**
     * Parses the URL's own parameters with decoding and signs them together with the URL. The
     * signature is appended as one more query parameter, and the original URL is returned if
     * signing or appending throws.
     */
    public static String appendSignature(String url) {
        Map<String, String> params = parseQuery(url, true);
        String sign = null;
        try {
            sign = HttpClient.sign(StringCipher.decrypt2(new byte[]{}, 231), url, params);
            String tag = StringCipher.decrypt2(new byte[]{}, 221);
            LogUtil.logVerbose(tag, StringDecoder.decode(new byte[]{}, 175) + sign);
            return appendSignedParam(url, StringCipher.decrypt2(new byte[]{}, 98), sign);
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * Splits the cookie header into pieces. It returns the value of the first piece whose trimmed
     * text splits into exactly two parts with the expected name. Otherwise, or when the header is
     * absent, it returns the default.
     */
    public static String getCookieOrDefault(Map<String, String> headers, String defaultValue) {
        String cookieHeader = headers.get(StringCipher.decrypt2(new byte[]{}, 111));
        if (cookieHeader != null) {
            String[] cookies = cookieHeader.split(StringCipher.decrypt2(new byte[]{}, 207));
            // Scanning starts at index 1, so the first piece of the split header is never matched.
            for (int i = 1; i < cookies.length; ++i) {
                String[] keyAndValue = cookies[i].trim().split(StringCipher.decrypt2(new byte[]{}, 188));
                if (keyAndValue.length == 2 && keyAndValue[0].equals(StringDecoder.decode(new byte[]{}, 41))) {
                    return keyAndValue[1];
                }
            }
        }
        return defaultValue;
    }

    /**
     * Reads the whole stream into a byte array.
     */
    public static byte[] readStreamToBytes(InputStream inputStream) throws IOException {
        // Reads in 8192-byte chunks until read returns -1. The input stream is left open for the
        // caller to close.
        int num = 8192;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[num];
        try {
            int index;
            while ((index = inputStream.read(bytes, 0, num)) != -1) {
                byteStream.write(bytes, 0, index);
            }
        } finally {
            // The flush runs even when read throws, and the IOException still reaches the caller.
            byteStream.flush();
        }
        if (byteStream.toByteArray() != null) {
            return byteStream.toByteArray();
        } else {
            return new byte[0];
        }
    }

    /**
     * Installs a socket factory from an SSLContext initialised with null arguments, which makes
     * JSSE use its default key managers, trust managers and random source. If any step throws, the
     * connection keeps the factory it already had.
     */
    public static void applyDefaultSslContext(HttpsURLConnection connection) {
        try {
            SSLContext sslContext = SSLContext.getInstance(StringCipher.decrypt2(new byte[]{}, 166));
            sslContext.init(null, null, null); // default
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Copies in 1024-byte chunks and, in a finally block, passes the output to IoUtil.close even
     * when reading fails, so the caller should not reuse the output stream. The input stream is
     * not closed here.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        try {
            int count;
            while ((count = input.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, count);
            }
        } finally {
            if (output != null) {
                try {
                    // A failed flush is ignored so that the close step still runs.
                    output.flush();
                } catch (Exception ignored) {
                }
                IoUtil.close(output);
            }
        }
    }

    /**
     * Returns only the signature string, not a URL. The URL's parameters (decoded when decode is
     * true) are merged with those parsed from newParams, whose decoding is set by encode. On a
     * shared key the newParams value wins, and "" is returned if signing throws.
     */
    public static String buildRequestUrl(String url, boolean decode, String newParams, boolean encode) {
        Map<String, String> baseParams = parseQuery(url, decode);
        Map<String, String> addParams = parseQuery(newParams, encode);
        String sign = "";
        try {
            if (baseParams != null && addParams != null) {
                baseParams.putAll(addParams);
            }

            sign = HttpClient.sign(StringCipher.decrypt2(new byte[]{}, 65), url, baseParams);
            String tag = StringCipher.decrypt2(new byte[]{}, 9);
            LogUtil.logVerbose(tag, StringDecoder.decode(new byte[]{}, 114) + sign);
            return sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Adds the signature as an entry of the caller's map, so the map is changed in place. If
     * signing or the put throws, the map is left without it and the error is only printed.
     */
    public static void putSignature(String url, Map<String, String> map) {
        String signatureValue = null;
        try {
            signatureValue = HttpClient.sign(StringCipher.decrypt2(new byte[]{}, 255), url, map);
            String tag = StringCipher.decrypt2(new byte[]{}, 101);
            LogUtil.logVerbose(tag, StringCipher.decrypt2(new byte[]{}, 127) + signatureValue);
            map.put(StringCipher.decrypt2(new byte[]{}, 174), signatureValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The joiner placed before the key is chosen by whether the URL already contains a marker
     * string. Only the value is URL-encoded; the key is appended as given.
     */
    public static String appendSignedParam(String url, String key, String value) {
        if (url.contains(StringCipher.decrypt2(new byte[]{}, 186))) {
            return url + StringDecoder.decode(new byte[]{}, 129) + key + StringDecoder.decode(new byte[]{}, 139)
                    + encodeUrl(value);
        } else {
            return url + StringCipher.decrypt2(new byte[]{}, 102) + key
                    + StringDecoder.decode(new byte[]{}, 15) + encodeUrl(value);
        }
    }

    /**
     * Never returns null: empty input, or a query lacking the expected marker, gives an empty map.
     */
    public static HashMap<String, String> parseQuery(String url, boolean decode) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) return map;
        String query = url;
        // When the URL contains the split marker, only the piece at index 1 of the split is
        // parsed. If the split leaves no such piece, the out-of-bounds error is caught and the
        // query becomes empty. Without the marker, the whole input is treated as the query.
        if (url.contains(StringCipher.decrypt2(new byte[]{}, 131))) {
            try {
                query = url.split(StringCipher.decrypt2(new byte[]{},
                        209))[1];
            } catch (Exception e) {
                e.printStackTrace();
                query = "";
            }
        }
        if (!TextUtils.isEmpty(query) && query.contains(StringDecoder.decode(new byte[]{}, 199))) {
            String[] paramsKV = query.split(StringCipher.decrypt2(new byte[]{}, 20));
            for (String param : paramsKV) {
                String[] kv = param.split(StringCipher.decrypt2(new byte[]{}, 135));
                // Only kv[1] is kept as the value, so any further pieces from the same split are
                // dropped. A later duplicate key overwrites an earlier one.
                if (kv.length > 1) {
                    if (TextUtils.isEmpty(kv[1])) {
                        kv[1] = "";
                    }
                    String v = kv[1];
                    if (decode) {
                        try {
                            // A value that fails to decode is kept in its raw form.
                            v = URLDecoder.decode(v, StringDecoder.decode(new byte[]{}, 148));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    map.put(kv[0], v);
                } else if (kv.length == 1) {
                    // A piece without the separator becomes a key with an empty value.
                    map.put(kv[0], "");
                }
            }
        } else {
            LogUtil.logInfo(StringCipher.decrypt2(new byte[]{},
                    106), StringCipher.decrypt2(new byte[]{}, 178));
        }
        return map;
    }

    /**
     * Fills macro placeholders in a template string. Each check uses contains and each fill uses
     * String.replace, so every occurrence of a found macro is replaced, and macros absent from the
     * template are skipped.
     */
    public static String replacePlaceholders(String src, long now, int interval, float downX, float downY,
                                             float upX, float upY, float secondaryX, float secondaryY,
                                             float rangeX, float rangeY,
                                             AdViewSize adViewSize, int interactionType, String name,
                                             String packageName, String downloadUrl, String storeUrl,
                                             String appVersionName) {

        String ret = src;
        // These macros are only filled in for interaction type 2
        if (interactionType == 2) {
            if (ret.contains(StringCipher.decrypt2(new byte[]{}, 122))) {
                // Inside this branch the type is always 2, so this macro becomes "2".
                String enc = encodeUrl(String.valueOf(interactionType));
                ret = ret.replace(StringCipher.decrypt2(new byte[]{}, 222), enc);
            }

            if (ret.contains(StringCipher.decrypt2(new byte[]{},
                    172))) {
                // When this macro is present, name must be non-null: encodeUrl would hand back
                // null, and String.replace throws a NullPointerException that this method does not
                // catch.
                String enc = encodeUrl(name);
                ret = ret.replace(StringCipher.decrypt2(new byte[]{},
                        205), enc);
            }

            if (ret.contains(StringCipher.decrypt2(new byte[]{},
                    242))) {
                String enc = encodeUrl(packageName);
                ret = ret.replace(StringDecoder.decode(new byte[]{},
                        179), enc);
            }

            if (ret.contains(StringCipher.decrypt2(new byte[]{}, 43))) {
                String enc = encodeUrl(downloadUrl);
                ret = ret.replace(StringDecoder.decode(new byte[]{},
                        180), enc);
            }

            if (ret.contains(StringDecoder.decode(new byte[]{}, 80))) {
                String enc = encodeUrl(storeUrl);
                ret = ret.replace(StringCipher.decrypt2(new byte[]{},
                        188), enc);
            }
        }
        if (ret.contains(StringDecoder.decode(new byte[]{}, 229))) {
            // Time and interval are URL-encoded numbers; for now = 42 the macro becomes "42".
            String enc = encodeUrl(String.valueOf(now));
            ret = ret.replace(StringCipher.decrypt2(new byte[]{},
                    84), enc);
        }
        if (ret.contains(StringCipher.decrypt2(new byte[]{},
                119))) {
            String enc = encodeUrl(String.valueOf(interval));
            ret = ret.replace(StringDecoder.decode(new byte[]{},
                    227), enc);
        }

        if (ret.contains(StringCipher.decrypt2(new byte[]{},
                147))) {
            // Coordinates are inserted raw through String.valueOf, not URL-encoded, so 12f becomes
            // "12.0".
            String x = String.valueOf(upX);
            ret = ret.replace(StringCipher.decrypt2(new byte[]{}, 197), x);
        }
        if (ret.contains(StringCipher.decrypt2(new byte[]{},
                141))) {
            String y = String.valueOf(upY);
            ret = ret.replace(StringDecoder.decode(new byte[]{}, 116), y);
        }
        if (ret.contains(StringDecoder.decode(new byte[]{}, 215))) {
            String x = String.valueOf(downX);
            ret = ret.replace(StringDecoder.decode(new byte[]{}, 111), x);
        }
        if (ret.contains(StringDecoder.decode(new byte[]{}, 241))) {
            String y = String.valueOf(downY);
            ret = ret.replace(StringCipher.decrypt2(new byte[]{}, 96), y);
        }
        if (ret.contains(StringDecoder.decode(new byte[]{}, 178))) {
            String x = String.valueOf(secondaryX);
            ret = ret.replace(StringCipher.decrypt2(new byte[]{}, 242), x);
        }
        if (ret.contains(StringDecoder.decode(new byte[]{}, 217))) {
            String y = String.valueOf(secondaryY);
            ret = ret.replace(StringDecoder.decode(new byte[]{}, 163), y);
        }
        if (ret.contains(StringCipher.decrypt2(new byte[]{}, 36))) {
            String x = String.valueOf(rangeX);
            ret = ret.replace(StringDecoder.decode(new byte[]{}, 119), x);
        }
        if (ret.contains(StringCipher.decrypt2(new byte[]{}, 199))) {
            String y = String.valueOf(rangeY);
            ret = ret.replace(StringCipher.decrypt2(new byte[]{}, 151), y);
        }

        if (adViewSize != null) {
            if (ret.contains(StringCipher.decrypt2(new byte[]{}, 160))) {
                // isValid is written as "true" or "false"; the original and current width and
                // height below come from the same object.
                String isAvailable = Boolean.toString(adViewSize.isValid());
                ret = ret.replace(StringCipher.decrypt2(new byte[]{},
                        179), isAvailable);
            }

            if (ret.contains(StringDecoder.decode(new byte[]{}, 117))) {
                String oriY = String.valueOf(adViewSize.getOriginalHeight());
                ret = ret.replace(StringCipher.decrypt2(new byte[]{},
                        253), oriY);
            }
            if (ret.contains(StringDecoder.decode(new byte[]{}, 201))) {
                String oriX = String.valueOf(adViewSize.getOriginalWidth());
                ret = ret.replace(StringCipher.decrypt2(new byte[]{},
                        214), oriX);
            }
            if (ret.contains(StringDecoder.decode(new byte[]{},
                    61))) {
                String y = String.valueOf(adViewSize.getHeight());
                ret = ret.replace(StringCipher.decrypt2(new byte[]{}, 67), y);
            }
            if (ret.contains(StringCipher.decrypt2(new byte[]{},
                    146))) {
                String x = String.valueOf(adViewSize.getWidth());
                ret = ret.replace(StringCipher.decrypt2(new byte[]{}, 95), x);
            }
        } else {
            // Without a view size, only the availability macro is filled, with "false"; the size
            // macros stay in the text.
            if (ret.contains(StringCipher.decrypt2(new byte[]{}, 121))) {
                String isAvailable = Boolean.toString(false);
                ret = ret.replace(StringDecoder.decode(new byte[]{},
                        75), isAvailable);
            }
        }

        // The app version is inserted unencoded and only when non-empty, so an empty version
        // leaves its macro in place.
        if (ret.contains(StringCipher.decrypt2(new byte[]{}, 102)) && !TextUtils.isEmpty(appVersionName)) {
            ret = ret.replace(StringDecoder.decode(new byte[]{}, 138),
                    appVersionName);
        }

        return ret;
    }

    /**
     * Builds a JSON object from the entries whose key and value are both non-empty. A null or
     * empty map, or a put that throws, gives "" instead of JSON. Key order follows HashMap
     * iteration.
     */
    public static String mapToJson(HashMap<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        String result;
        if (map != null && map.size() != 0) {
            try {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        try {
                            jsonObject.put(key, value);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "";
                        }
                    }
                }
            } catch (Exception e) {
            }
            result = jsonObject.toString();
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Returns its argument unchanged, null included.
     */
    public static String passThrough (String encrypted) {
        return encrypted;
    }
}
