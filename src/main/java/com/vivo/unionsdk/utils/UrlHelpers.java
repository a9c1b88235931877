/*
 * Builds request URLs: appends encoded query parameters, fills in the common account parameters,
 * strips query or fragment, and parses a query into a map. It also produces the signature
 * parameter through ParamSigner, using the SDK context from SdkBootstrap.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.SdkBootstrap;
import com.vivo.unionsdk.StringResources;
import com.vivo.unionsdk.url.ParamSigner;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the SDK's request URLs and signs request parameters.
 */
public class UrlHelpers {
    private static final String SIGN_KEY = "s";

    public static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // A null url becomes an empty base, so the result starts with "?"; entries with a null key
        // are skipped.
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        boolean hasQuery = sb.indexOf("?") >= 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            // The separator depends on whether a "?" is already present: "a?x=1" plus y=2 gives
            // "a?x=1&y=2", and "a" plus y=2 and z=3 gives "a?y=2&z=3" in the map's iteration
            // order.
            sb.append(hasQuery ? '&' : '?');
            hasQuery = true;
            sb.append(StringResources.encode(entry.getKey())).append('=').append(StringResources.encode(entry.getValue()));
        }
        return sb.toString();
    }

    // The parameters every account request carries: the game, its version and the device.
    public static void appendAccountGeneralParams(Context context, Map<String, String> params) {
        if (context == null || params == null) {
            return;
        }
        params.put("pkgName", context.getPackageName());
        params.put("appVersion", Helpers.getAppVersionName(context, context.getPackageName()));
        params.put("model", Device.getProductName());
        params.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
        // The value is wall-clock milliseconds since the epoch, as currentTimeMillis gives.
        params.put("elapsedtime", String.valueOf(System.currentTimeMillis()));
    }

    public static String getPureUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The "?" wins; "#" is searched only when there is no "?", e.g. "h/p?a=1#f" -> "h/p" and
        // "h/p#f" -> "h/p".
        int end = url.indexOf('?');
        if (end < 0) {
            end = url.indexOf('#');
        }
        return end < 0 ? url : url.substring(0, end);
    }

    // {name, value} of the signature parameter for a POST request
    public static String[] getSignParamForPostRequest(Map<String, String> params) {
        // The signer gets a copy, so whatever it adds or removes leaves the caller's map as it
        // was; null counts as no parameters.
        HashMap<String, String> copy = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        return new String[]{SIGN_KEY, ParamSigner.buildSignedParams(SdkBootstrap.getContext(), copy)};
    }

    public static Map<String, String> getUriQueryMap(String url) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        Uri uri = Uri.parse(url);
        // Opaque URIs such as mailto:x have no query, and getQueryParameterNames throws on them,
        // so they give an empty map.
        if (uri.isOpaque()) {
            return map;
        }
        for (String name : uri.getQueryParameterNames()) {
            // A repeated name keeps only its first decoded value, as getQueryParameter returns the
            // first.
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }
}
