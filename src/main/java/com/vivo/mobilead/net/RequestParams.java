/*
 * Builds query strings and parameter maps for ad requests. appendParams walks a map and adds each
 * entry through appendEncodedParam, which URL-encodes the pair via appendParam. When a value holds
 * an embedded query, it splits the value and recurses through parseQuery and appendParams, so the
 * nested pairs become parameters of their own. After appending, appendParams rewrites the first
 * match of one decoded string with another unless the URL already contains a third. fillDeviceInfo
 * fills a caller's map with OS, screen, network, identifier, app and account values read from
 * device and config singletons, and filterKeys copies a chosen subset of a map.
 */
package com.vivo.mobilead.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.ic.SystemUtils;
import com.vivo.mobilead.manager.AdConfigManager;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.util.CheckUtil;
import com.vivo.mobilead.util.DeviceInfo;
import com.vivo.mobilead.util.DeviceUtils;
import com.vivo.mobilead.util.SingletonLock;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class RequestParams {

    /**
     * Empty array handed out by getKeys; nothing in this class assigns or fills it.
     */
    private static String[] keys = {};


    /**
     * 将一个map结构参数 追加到url路径中
     *
     * @param url  请求资源路径
     * @param file 参与的请求参数
     * @return 拼接后的路径
     */
    public static String appendParams(String url, Map<String, String> file) {
        // A null URL or map gives back the URL unchanged; null keys are skipped below, while null
        // values are passed on.
        if (url == null || file == null) {
            return url;
        }
        // Each append returns a new string, so url builds up in the map's iteration order, which
        // for a HashMap is unspecified.
        for (Map.Entry<String, String> stringStringEntry : file.entrySet()) {
            String key = stringStringEntry.getKey();
            String value = stringStringEntry.getValue();
            if (key != null) {
                url = appendEncodedParam(url, key, value);
            }
        }
        //调整参数拼装格式
        return url.contains(StringDecoder.decode(new byte[]{}, 105)) ? url :
                url.replaceFirst(StringDecoder.decode(new byte[]{}, 54), StringDecoder.decode(new byte[]{}, 42));
    }

    /**
     * 将key=value的参数追加拼装入url中
     *
     * @param url   地址
     * @param key   key
     * @param value value可以为null
     * @return 一个拼接后新的url地址
     */
    private static String appendParam(String url, String key, String value) {
        // A null key leaves the URL unchanged.
        if (key == null) return url;
        try {
            // If encoding throws, the trace is printed and the raw key is used.
            key = URLEncoder.encode(key, StringDecoder.decode(new byte[]{}, 18));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null value is not encoded, and string concatenation below writes it as the text
        // "null".
        if (value != null) {
            try {
                value = URLEncoder.encode(value, StringDecryptor.decrypt2(new byte[]{}, 12));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Result is url, separator, key, second separator, value, joined with no check of what the
        // URL already holds.
        return url + StringDecoder.decode(new byte[]{}, 107) + key + StringDecoder.decode(new byte[]{}, 204) + value;
    }

    /**
     * 解析querry值
     */
    private static Map<String, String> parseQuery(String query) {
        // A null or blank query yields an empty, modifiable map.
        Map<String, String> result = new HashMap<String, String>();
        if (query != null && query.trim().length() > 0) {
            Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, 201));
            Matcher matcher = pattern.matcher(query);
            while (matcher.find()) {
                // Group 1 becomes the key and group 2 the value; a later match with the same key
                // replaces the earlier one.
                result.put(matcher.group(1), matcher.group(2));
            }
        }
        return result;
    }

    public static String appendEncodedParam(String url, String key, String value) {
        // Unlike appendParam, an empty key is skipped here as well as a null one.
        if (TextUtils.isEmpty(key)) return url;
        String[] split = null;
        if (value != null && value.trim().length() > 0) {
            // String.split takes a regex; a null or blank value skips splitting and goes straight
            // to appendParam.
            split = value.split(StringDecoder.decode(new byte[]{}, 72));
        }
        if (split != null && split.length > 1) {
            url = appendParam(url, key, split[0]);
            // 此处拼接后面的query参数
            Map<String, String> querMap = parseQuery(value.substring(split[0].length() + 1));
            // Recursion: appendParams can call back into appendEncodedParam for values nested
            // inside these pairs.
            return appendParams(url, querMap);
        } else {
            // Reached when the value is null, blank, or does not split into more than one part.
            return appendParam(url, key, value);
        }
    }

    /**
     * All puts sit in one try, so an exception from any getter stops filling midway, keeping the
     * entries added so far, and is only printed.
     */
    public static void fillDeviceInfo(Map<String, String> map) {
        if (map == null) {
            return;
        }
        try {
            map.put(StringDecryptor.decrypt2(new byte[]{}, 177), urlEncode(Build.VERSION.RELEASE));
            map.put(StringDecryptor.decrypt2(new byte[]{}, 25), urlEncode(String.valueOf(Build.VERSION.SDK_INT)));
            map.put(StringDecoder.decode(new byte[]{}, 156), urlEncode(String.valueOf(Build.MANUFACTURER)));
            map.put(StringDecoder.decode(new byte[]{}, 81), urlEncode(String.valueOf(System.currentTimeMillis())));
            map.put(StringDecoder.decode(new byte[]{}, 63), SystemUtils.getProductName());
            // Context-dependent entries are added only when AppManager holds a context.
            Context context = AppManager.getInstance().getContext();
            if (context != null) {
                map.put(StringDecoder.decode(new byte[]{}, 164), urlEncode(String.valueOf(DeviceInfo.getInstance(context).getScreenWidth())));
                map.put(StringDecryptor.decrypt2(new byte[]{}, 94), urlEncode(String.valueOf(DeviceInfo.getInstance(context).getScreenHeight())));
                map.put(StringDecryptor.decrypt2(new byte[]{}, 181), urlEncode(DeviceInfo.getInstance(context).getScreenResolution()));
                // Density, network type, device id, device hash, ppi, orientation and user agent
                // are put without urlEncode, unlike most neighbouring values.
                map.put(StringDecoder.decode(new byte[]{}, 107), String.valueOf(DeviceInfo.getInstance(context).getDensity()));
                map.put(StringDecryptor.decrypt2(new byte[]{}, 83), String.valueOf(DeviceInfo.getInstance(context).getNetworkType()));
                map.put(StringDecryptor.decrypt2(new byte[]{}, 183), urlEncode(String.valueOf(CheckUtil.check(AppManager.getInstance().getContext()))));
                map.put(StringDecryptor.decrypt2(new byte[]{}, 166), urlEncode(DeviceInfo.getInstance(context).getOperatorName()));
                map.put(StringDecoder.decode(new byte[]{}, 178), SingletonLock.getInstance().getDeviceId());
                String str = DeviceInfo.getInstance(context).getLocale();
                // Locale and hashed device id are added only when non-empty; most other values are
                // put even when empty.
                if (!TextUtils.isEmpty(str))
                    map.put(StringDecoder.decode(new byte[]{}, 43), urlEncode(str));
                String str1 = SingletonLock.getInstance().getHashedDeviceId();
                if (!TextUtils.isEmpty(str1))
                    map.put(StringDecoder.decode(new byte[]{}, 64), urlEncode(str1));
                map.put(StringDecoder.decode(new byte[]{}, 249), DeviceInfo.getInstance(context).getDeviceHash());
                map.put(StringDecryptor.decrypt2(new byte[]{}, 149), String.valueOf(DeviceInfo.getInstance(context).getPpi()));
                map.put(StringDecryptor.decrypt2(new byte[]{}, 63), String.valueOf(DeviceInfo.getInstance(context).getOrientation()));
                map.put(StringDecoder.decode(new byte[]{}, 107), DeviceInfo.getInstance(context).getUserAgent());
            }
            // These constant entries are written regardless of whether a context exists.
            map.put(StringDecryptor.decrypt2(new byte[]{}, 46), String.valueOf(6151));
            map.put(StringDecryptor.decrypt2(new byte[]{}, 219), StringDecoder.decode(new byte[]{}, 198));
            map.put(StringDecryptor.decrypt2(new byte[]{}, 173), String.valueOf(3));
            map.put(StringDecoder.decode(new byte[]{}, 47), StringDecryptor.decrypt2(new byte[]{}, 39));
            map.put(StringDecoder.decode(new byte[]{}, 115), urlEncode(String.valueOf(AppManager.getInstance().getAppId())));
            // Starts empty, so without a context the branch below always takes the config
            // manager's account id.
            String accountId = "";
            if (context != null) {
                accountId = SingletonLock.getInstance().getAccountId();
            }
            // When the singleton's account id is empty or equals one decoded string, the config
            // manager's value replaces it, and only in this branch is the permission flag written.
            if (TextUtils.isEmpty(accountId) || StringDecoder.decode(new byte[]{}, 80).equals(accountId)) {
                accountId = AdConfigManager.getInstance().getAccountId();
                if (context != null) {
                    // 判断权限
                    boolean isPermit = false;
                    // API 23 and above use checkSelfPermission; older levels use checkPermission
                    // with this process's pid and uid; either result becomes 1 or 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        isPermit = context.checkSelfPermission(StringDecoder.decode(new byte[]{}, 162)) == PackageManager.PERMISSION_GRANTED;
                    } else {
                        isPermit = context.checkPermission(StringDecryptor.decrypt2(new byte[]{}, 143), Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                    }
                    map.put(StringDecoder.decode(new byte[]{}, 49), String.valueOf(isPermit ? 1 : 0));
                }
            }
            map.put(StringDecoder.decode(new byte[]{}, 15), urlEncode(accountId));
            map.put(StringDecoder.decode(new byte[]{}, 102), urlEncode(SingletonLock.getInstance().getAdvertisingId()));
            // A boot time of 0 is treated as absent and no entry is written.
            if (DeviceUtils.getBootTime() != 0) {
                map.put(StringDecryptor.decrypt2(new byte[]{}, 204), String.valueOf(DeviceUtils.getBootTime()));
            }
            String gaid = SingletonLock.getInstance().getGaid();
            if (!TextUtils.isEmpty(gaid)) {
                map.put(StringDecryptor.decrypt2(new byte[]{}, 75), gaid);
            }

            String domString = SingletonLock.getInstance().getDomString();
            // The dom type entry is written only alongside a non-empty dom string and a context.
            if (!TextUtils.isEmpty(domString)) {
                map.put(StringDecryptor.decrypt2(new byte[]{}, 8), urlEncode(domString));
                if (context != null) {
                    map.put(StringDecoder.decode(new byte[]{}, 70), String.valueOf(DeviceInfo.getInstance(context).getDomType()));
                }
            }
            // Variant values and the personal recommendation flag are put unconditionally.
            map.put(StringDecoder.decode(new byte[]{}, 26), SingletonLock.getInstance().getVariantA());
            map.put(StringDecoder.decode(new byte[]{}, 250), SingletonLock.getInstance().getVariantB());
            map.put(StringDecryptor.decrypt2(new byte[]{}, 183), SingletonLock.getInstance().getVariantD());
            map.put(StringDecryptor.decrypt2(new byte[]{}, 100), String.valueOf(SingletonLock.getInstance().getPersonalRecommendFlag()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from encoding, including one from a null input, returns the input unchanged,
     * so null comes back as null.
     */
    private static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, StringDecoder.decode(new byte[]{}, 185));
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 过滤传入的map key
     */
    public static Map<String, String> filterKeys(Map<String, String> paramsz, String[] keys) {
        // A new map is returned in every case, empty when the source or key list is null or empty.
        Map<String, String> filterMap = new HashMap<String, String>();
        if (paramsz == null || paramsz.isEmpty()) {
            return filterMap;
        }
        if (keys == null || keys.length <= 0) {
            return filterMap;
        }
        // Keys absent from the source are skipped; a key mapped to null is copied as null because
        // containsKey, not get, decides.
        for (String key : keys) {
            if (paramsz.containsKey(key)) {
                filterMap.put(key, paramsz.get(key));
            }
        }
        return filterMap;
    }

    public static String[] getKeys() {
        // Returns the shared static array itself, not a copy.
        return keys;
    }
}
