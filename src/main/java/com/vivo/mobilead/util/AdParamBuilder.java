/*
 * Builds the string maps sent with ad requests, using keys produced at run time by StringDecryptor
 * and StringDecoder. baseParams holds the request id and source. locationParams writes coordinates
 * and an encoded address into the caller's map or a new one. adParams copies AdData fields, two
 * timing deltas and an encoded IP into a fresh map, then merges the base pair and one fixed pair.
 * Each value is turned into its String form first.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.ad.model.AdData;
import com.vivo.mobilead.parser.AdConstants;

public class AdParamBuilder {

    /**
     * 基础参数设置
     */
    public static Map<String, String> baseParams(String requestId,
                                                 int requestSource) {
        Map<String, String> params = new HashMap<>();
        params.put(StringDecryptor.decrypt(new byte[]{}, 135), requestId);
        // The source number is stored as decimal text, so 2 becomes "2".
        String requestType = String.valueOf(requestSource);
        params.put(StringDecryptor.decrypt(new byte[]{}, 22), requestType);

        return params;
    }

    /**
     * 位置参数设置
     */
    public static Map<String, String> locationParams(double latitude, double longitude, double accuracy, String address, Map<String, String> params) {

        // A null map is replaced by a new one; otherwise the caller's map is filled in place and
        // returned, overwriting any entries that have the same keys.
        if (params == null) {
            params = new HashMap<>();
        }

        // String concatenation uses Double's text form, so 39.9 becomes "39.9" and a whole 5
        // becomes "5.0".
        String adType = "" + accuracy;
        params.put(StringDecryptor.decrypt(new byte[]{}, 215), adType);
        String lat = "" + latitude;
        params.put(StringDecoder.decode(new byte[]{}, 18), lat);
        String lng = "" + longitude;
        params.put(StringDecoder.decode(new byte[]{}, 113), lng);
        if (!TextUtils.isEmpty(address)) {
            // The address is sent only when non-empty, as single-line Base64 of its bytes in the
            // platform default charset.
            params.put(StringDecoder.decode(new byte[]{}, 63), Base64.encodeToString(address.getBytes(), Base64.NO_WRAP));
        }

        return params;
    }

    /**
     * 广告参数设置
     */
    public static Map<String, String> adParams(AdData adData,
                                               int pageType,
                                               int index,
                                               String requestId,
                                               int requestSource,
                                               String ip) {


        // adData must be non-null because it is read at once; getters that return null put null
        // values, which HashMap accepts.
        Map<String, String> params = new HashMap<>();
        String channel = adData.getChannel();
        params.put(StringDecryptor.decrypt(new byte[]{}, 245), channel);
        String appPkgName = adData.getAppPackage();
        params.put(StringDecoder.decode(new byte[]{}, 205), appPkgName);
        String indexStr = String.valueOf(index);
        params.put(StringDecoder.decode(new byte[]{}, 33), indexStr);
        String adPosId = adData.getApiUrl();
        params.put(StringDecryptor.decrypt(new byte[]{}, 183), adPosId);
        String traceId = String.valueOf(adData.getMaxShowCount());
        params.put(StringDecryptor.decrypt(new byte[]{}, 187), traceId);
        // At most one of these two entries is added: play info takes priority, and when neither is
        // present no entry is written.
        if (adData.getPlayInfo() != null) {
            String versionName = adData.getPlayInfo().getVersionName();
            params.put(StringDecoder.decode(new byte[]{}, 36), versionName);
        } else if (adData.getSourceInfo() != null) {
            String adTag = adData.getSourceInfo().getName();
            params.put(StringDecryptor.decrypt(new byte[]{}, 128), adTag);
        }
        // Without a config the value is "-1"; a config whose value is null becomes the text "null"
        // through String.valueOf(Object).
        String configValue = "-1";
        if (adData.getConfig() != null) {
            configValue = adData.getConfig().getValue();
        }
        String ts = String.valueOf(configValue);
        params.put(StringDecoder.decode(new byte[]{}, 50), ts);

        String templateId = String.valueOf(AdConstants.AdTypeId.value);
        params.put(StringDecryptor.decrypt(new byte[]{}, 156), templateId);
        String fixedValue = String.valueOf(1);
        params.put(StringDecoder.decode(new byte[]{}, 70), fixedValue);

        String linkType = String.valueOf(pageType);
        params.put(StringDecryptor.decrypt(new byte[]{}, 197), linkType);
        String svqt = String.valueOf(adData.getStyleType());
        params.put(StringDecryptor.decrypt(new byte[]{}, 105), svqt);

        // One clock reading serves both deltas so they share an instant: now 10000 with timestamp
        // 8500 gives "1500", and with create time 4000 gives "6000".
        long loadTime = System.currentTimeMillis();
        String dt = String.valueOf(loadTime - adData.getTimeStamp());
        params.put(StringDecryptor.decrypt(new byte[]{}, 93), dt);

        long createTime = adData.getCreateTime();
        String aggregationId = String.valueOf(loadTime - createTime);
        params.put(StringDecoder.decode(new byte[]{}, 160), aggregationId);

        if (!TextUtils.isEmpty(ip)) {
            // Uses the same single-line Base64 of default-charset bytes as the address; a null or
            // empty ip leaves the key out.
            String source = Base64.encodeToString(ip.getBytes(), Base64.NO_WRAP);
            params.put(StringDecryptor.decrypt(new byte[]{}, 247), source);
        }

        // Base params are merged after the ad fields, so on a shared key the request id or source
        // wins. The fixed pair below is put last, so it overrides both.
        Map<String, String> base = baseParams(requestId, requestSource);
        params.putAll(base);
        params.put(StringDecryptor.decrypt(new byte[]{}, 100),
                StringDecoder.decode(new byte[]{}, 66));

        return params;
    }
}
