/*
 * Applies request checks that only take effect when the request is an HttpRequest and the Config
 * names a particular provider number. Every other combination passes by returning true.
 */
package com.vivo.httpdns.util;

import androidx.annotation.NonNull;

import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.HttpRequest;
import com.vivo.httpdns.http.HttpRequest2;

import java.util.Map;

import app.crypto.AdCallback;
import app.crypto.ByteStringDecoder;

public class RequestValidator {

    private static final String tag = null;

    public static boolean isHttpsRequired(@NonNull HttpRequest2 request, @NonNull Config config) {
        // Only provider 3 defers to config.isHttps(); any other provider, or a request of another
        // HttpRequest2 type, returns true.
        if (request instanceof HttpRequest && config.getProvider() == 3) {
            return config.isHttps();
        }
        return true;
    }

    public static boolean isProviderParamsValid(@NonNull HttpRequest2 request, Map<String, String> providerParams, @NonNull Config config) {
        // For provider 1, the map must be non-null and contain all four decoded keys; a single
        // missing key makes the result false.
        if (request instanceof HttpRequest && config.getProvider() == 1) {
            return providerParams != null
                    && providerParams.containsKey(ByteStringDecoder.decode(new byte[]{}, 139))
                    && providerParams.containsKey(ByteStringDecoder.decode(new byte[]{}, 80))
                    && providerParams.containsKey(AdCallback.decode(new byte[]{}, 12))
                    && providerParams.containsKey(AdCallback.decode(new byte[]{}, 141));
        }
        return true;
    }

}
