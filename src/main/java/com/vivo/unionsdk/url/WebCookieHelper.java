/*
 * Moves values between the WebView CookieManager and the SDK for whitelisted URLs. applyCookies
 * reads two named values from a page's cookies and builds a signed parameter set of device ids,
 * product name, those two values and an uptime stamp, then writes it back as cookies.
 * reportWebInfo adds OS, package, version, channel and device-flag details and writes them to a
 * fixed base URL. parsePayResult and parseAppInfo go the other way, reading named cookies for a
 * URL into PayParams and CallParams. buildCommonParams passes its values through
 * StringResources.encode and adds the signature only after every other common field is in place.
 */
package com.vivo.unionsdk.url;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.vivo.sdkplugin.config.CallParams;
import com.vivo.unionsdk.StringResources;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.config.OaidIdInfo;
import com.vivo.unionsdk.open.IdInfo;
import com.vivo.unionsdk.pay.PayParams;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class WebCookieHelper {

    // Reads two values from the URL's cookies and writes the signed common parameters back as cookies.
    public static boolean applyCookies(Context context, String url) {
        // Returns false for a null context, a URL off the whitelist, or a URL with no cookies.
        // Returns true once cookies have been written.
        if (context != null && UrlWhitelist.isWhitelistedUrl(url)) {
            String cookies = CookieManager.getInstance().getCookie(url);
            if (TextUtils.isEmpty(cookies)) {
                return false;
            } else {
                String[] parts = cookies.split(StringDecryptor.decrypt2(new byte[]{}, 145));
                String key = "";
                String value = "";

                // A part is used only if it splits into exactly two pieces. Names are trimmed and
                // values are not. A repeated name keeps its last value, and an absent one leaves
                // its value as an empty string.
                for (String part : parts) {
                    if (!TextUtils.isEmpty(part)) {
                        String[] keyValue = part.split(StringDecoder.decode(new byte[]{}, 254));
                        if (keyValue.length == 2) {
                            if (TextUtils.equals(keyValue[0].trim(),
                                    StringDecryptor.decrypt2(new byte[]{}, 237))) {
                                key = keyValue[1];
                            } else if (TextUtils.equals(keyValue[0].trim(),
                                    StringDecoder.decode(new byte[]{}, 108))) {
                                value = keyValue[1];
                            }
                        }
                    }
                }

                String urlMarker = StringDecryptor.decrypt2(new byte[]{}, 84);
                // URLs containing the marker get their cookies written to a fixed URL instead of
                // the page URL.
                String cookieUrl = url.contains(urlMarker) ?
                    StringDecoder.decode(new byte[]{}, 14) : url;

                HashMap<String, String> cookieParams = buildCommonParams(context, key, value);
                setCookies(cookieUrl, cookieParams);
            }
            return true;
        } else {
            return false;
        }
    }

    public static void reportWebInfo(Context context, String url) {
        if (context != null && UrlWhitelist.isWhitelistedUrl(url)) {
            // When applyCookies succeeds, params stays an empty map here because the common fields
            // were already written as page cookies. Otherwise the common fields are rebuilt with
            // null cookie values and sent in this set.
            HashMap<String, String> params = new HashMap<String, String>();
            boolean applied = applyCookies(context, url);
            if (!applied) {
                params = buildCommonParams(context, null, null);
            }

            int sdkInt = Build.VERSION.SDK_INT;
            String sdkVersion = String.valueOf(sdkInt);
            String sdkKey = StringDecryptor.decrypt2(new byte[]{}, 30);
            params.put(sdkKey, sdkVersion);

            String release = Build.VERSION.RELEASE;
            String releaseKey = StringDecryptor.decrypt2(new byte[]{}, 121);
            params.put(releaseKey, release);

            String packageName = context.getPackageName();
            String packageKey = StringDecoder.decode(new byte[]{}, 0);
            params.put(packageKey, packageName);

            String queryMarker = StringDecoder.decode(new byte[]{}, 65);
            // A query value is copied in only when the URL contains the marker and its parsed
            // query map holds the checked key.
            if (!TextUtils.isEmpty(url) && url.contains(queryMarker)) {
                Map<String, String> queryMap = UrlHelpers.getUriQueryMap(url);
                if (queryMap != null) {
                    String queryParamKey = StringDecryptor.decrypt2(new byte[]{}, 68);
                    if (queryMap.containsKey(queryParamKey)) {
                        String queryValueKey = StringDecryptor.decrypt2(new byte[]{}, 76);
                        String queryValue = queryMap.get(queryValueKey);
                        String forwardedKey = StringDecoder.decode(new byte[]{}, 149);
                        params.put(forwardedKey, queryValue);
                    }
                }
            }

            // A constant zero is always sent under this key.
            int value = 0;
            String valueKey = StringDecoder.decode(new byte[]{}, 182);
            params.put(valueKey, String.valueOf(value));

            String formattedPackage = Helpers.formatPackageVersion(context);
            String versionKey = StringDecryptor.decrypt2(new byte[]{}, 168);
            params.put(versionKey, formattedPackage);

            String channelInfo = ChannelInfoManager.getInstance().getChannelInfo();
            String channelKey = StringDecoder.decode(new byte[]{}, 160);
            params.put(channelKey, channelInfo);

            String mobileFlag;
            // One of two preset strings records whether Helpers.isVivoMobile returns true.
            if (Helpers.isVivoMobile()) {
                mobileFlag = StringDecryptor.decrypt2(new byte[]{}, 34);
            } else {
                mobileFlag = StringDecoder.decode(new byte[]{}, 58);
            }

            String mobileFlagKey = StringDecryptor.decrypt2(new byte[]{}, 198);
            params.put(mobileFlagKey, mobileFlag);

            String presetValue = StringDecryptor.decrypt2(new byte[]{}, 159);
            String presetKey = StringDecryptor.decrypt2(new byte[]{}, 13);
            params.put(presetKey, presetValue);

            // Unlike applyCookies, this writes to a fixed base URL rather than the page URL. The
            // fields added here are put in after buildCommonParams computed its signature.
            String baseUrl = StringDecryptor.decrypt2(new byte[]{}, 185);
            setCookies(baseUrl, params);
        }
    }

    /**
     * A cookie name that is absent yields null for that field, so a URL with no cookies gives all
     * three as null.
     */
    public static PayParams parsePayResult(String url) {
        Map<String, String> cookieMap = parseCookieMap(url);
        String orderNoKey = StringDecryptor.decrypt2(new byte[]{}, 220);
        String orderNo = cookieMap.get(orderNoKey);
        String appIdKey = StringDecoder.decode(new byte[]{}, 175);
        String appId = cookieMap.get(appIdKey);
        String balanceKey = StringDecryptor.decrypt2(new byte[]{}, 245);
        String balance = cookieMap.get(balanceKey);
        return new PayParams(orderNo, appId, balance);
    }

    /**
     * Reads channel id, app key, account id, user id and avatar URL from the URL's cookies and
     * logs the first four at debug level. The user id becomes the device id. The avatar URL is set
     * only when it differs from the account id, so equal values leave it unset.
     */
    public static CallParams parseAppInfo(String url) {
        Map<String, String> cookieMap = parseCookieMap(url);
        String channelKey = StringDecoder.decode(new byte[]{}, 176);
        String channelId = cookieMap.get(channelKey);
        String appKey = StringDecoder.decode(new byte[]{}, 198);
        String appKeyValue = cookieMap.get(appKey);
        String accountKey = StringDecoder.decode(new byte[]{}, 56);
        String accountId = cookieMap.get(accountKey);
        String avatarKey = StringDecryptor.decrypt2(new byte[]{}, 62);

        String userKey = StringDecoder.decode(new byte[]{}, 159);
        String userId = cookieMap.get(userKey);
        String avatarUrl = cookieMap.get(avatarKey);

        StringBuilder builder = new StringBuilder();
        String accountLabel = StringDecryptor.decrypt2(new byte[]{}, 187);
        builder.append(accountLabel).append(accountId)
            .append(StringDecoder.decode(new byte[]{}, 80)).append(appKeyValue)
            .append(StringDecryptor.decrypt2(new byte[]{}, 114)).append(userId)
            .append(StringDecoder.decode(new byte[]{}, 24)).append(channelId);
        String message = builder.toString();
        LOG.d(StringDecoder.decode(new byte[]{}, 217), message);

        CallParams callParams = new CallParams();
        callParams.setDeviceId(userId);
        callParams.setAccountId(accountId);
        callParams.setAppKey(appKeyValue);
        callParams.setChannelId(channelId);

        if (!TextUtils.equals(avatarUrl, accountId)) {
            callParams.setAvatarUrl(avatarUrl);
        }

        return callParams;
    }

    /**
     * Device ids, the encoded product name, the two cookie values and the encoded uptime all go in
     * before ParamSigner sees the map, and the signature is added last. From reportWebInfo's
     * fallback path, key and value arrive as null.
     */
    private static HashMap<String, String> buildCommonParams(Context context, String key, String value) {
        HashMap<String, String> params = new HashMap<String, String>();
        fillDeviceIds(params, context);

        String model = Device.getProductName();
        String modelKey = StringDecryptor.decrypt2(new byte[]{}, 99);
        model = StringResources.encode(model);
        params.put(modelKey, model);

        String encodedValue = StringResources.encode(value);
        String valueKey = StringDecryptor.decrypt2(new byte[]{}, 54);
        params.put(valueKey, encodedValue);

        String encodedKey = StringResources.encode(key);
        String keyName = StringDecryptor.decrypt2(new byte[]{}, 86);
        params.put(keyName, encodedKey);

        // Milliseconds since boot, including deep sleep; five minutes of uptime gives "300000"
        // before encoding.
        long elapsed = SystemClock.elapsedRealtime();
        String timestamp = StringResources.encode(String.valueOf(elapsed));
        String timestampKey = StringDecryptor.decrypt2(new byte[]{}, 164);
        params.put(timestampKey, timestamp);

        // Signature over the parameters collected so far.
        String signature = ParamSigner.buildSignedParams(context, params);
        String sigKey = StringDecryptor.decrypt2(new byte[]{}, 8);
        params.put(sigKey, signature);

        return params;
    }

    /**
     * Returns an empty map, never null, when the URL has no cookies. Pairs that do not split into
     * exactly two pieces are dropped, names are trimmed, values are kept as they are, and a
     * repeated name keeps its last value.
     */
    private static Map<String, String> parseCookieMap(String url) {
        String cookies = CookieManager.getInstance().getCookie(url);
        Map<String, String> result = new HashMap<String, String>();
        if (TextUtils.isEmpty(cookies)) {
            return result;
        } else {
            String[] parts = cookies.split(StringDecoder.decode(new byte[]{}, 80));
            for (String part : parts) {
                if (!TextUtils.isEmpty(part)) {
                    String[] keyValue = part.split(StringDecoder.decode(new byte[]{}, 72));
                    if (keyValue.length == 2) {
                        result.put(keyValue[0].trim(), keyValue[1]);
                    }
                }
            }
            return result;
        }
    }

    /**
     * From API 28 on, an OAID and a VAID are added. The OAID is filled only when the id info is an
     * OaidIdInfo; otherwise an empty string goes under the key for that case. Both are empty
     * strings under their own keys when no id info is found, and below API 28 neither is added.
     */
    private static void fillDeviceIds(HashMap<String, String> params, Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 28) {
            IdInfo idInfo = Device.getDeviceAvalidIds(context);
            if (idInfo != null) {
                if (idInfo instanceof OaidIdInfo) {
                    String oaid = ((OaidIdInfo) idInfo).getOaid();
                    String encoded = StringResources.encode(oaid);
                    String oaidKey = StringDecryptor.decrypt2(new byte[]{}, 148);
                    params.put(oaidKey, encoded);
                } else {
                    String oaidKey = StringDecryptor.decrypt2(new byte[]{}, 207);
                    params.put(oaidKey, "");
                }

                String vaid = idInfo.getVaid();
                String encodedVaid = StringResources.encode(vaid);
                String vaidKey = StringDecoder.decode(new byte[]{}, 137);
                params.put(vaidKey, encodedVaid);
            } else {
                String oaidKey = StringDecryptor.decrypt2(new byte[]{}, 38);
                params.put(oaidKey, "");
                String vaidKey = StringDecryptor.decrypt2(new byte[]{}, 161);
                params.put(vaidKey, "");
            }
        }

        // The IMEI is only added when enabled in the preferences and below API 29.
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String imeiKey = StringDecryptor.decrypt2(new byte[]{}, 153);
            // The flag defaults to false, so the IMEI is left out unless the preference was set.
            // With the flag true it is added on API 28 but never on API 29 or higher.
            boolean collectImei = prefs.getBoolean(imeiKey, false);
            if (collectImei && sdkInt < 29) {
                String imei = Device.getImei(context);
                String encoded = StringResources.encode(imei);
                String imeiParamKey = StringDecoder.decode(new byte[]{}, 105);
                params.put(imeiParamKey, encoded);
            }
        }
    }

    /**
     * Does nothing for a null URL or a null or empty map. Cookie acceptance is turned on first.
     * Each entry then becomes its own cookie string of name, separator, value and a fixed suffix,
     * set one at a time for the same URL.
     */
    private static void setCookies(String url, Map<String, String> cookies) {
        if (url != null && cookies != null && cookies.size() > 0) {
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            Iterator<Map.Entry<String, String>> iterator = cookies.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                String separator = StringDecoder.decode(new byte[]{}, 138);
                String cookie = key + separator + value + StringDecoder.decode(new byte[]{}, 125);
                manager.setCookie(url, cookie);
            }
        }
    }

    /**
     * From API 21 removes every cookie with the asynchronous call and no callback, otherwise with
     * the older call, then flushes the store to persistent storage.
     */
    @TargetApi(21)
    public static void clearCookies() {
        CookieManager manager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 21) {
            manager.removeAllCookies(null);
        } else {
            manager.removeAllCookie();
        }
        manager.flush();
    }

    /**
     * Returns the raw cookie string for the URL, or null when CookieManager holds none.
     */
    public static String getCookie2(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
