package com.vivo.unionsdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The SDK's server addresses and message texts. In this build the addresses and the cookie page the
 * SDK reads its app info from are hidden strings of the SDK, so they are empty here.
 */
public class StringResources {
    public static String CONFIG_URL = "";
    public static String reportUrl = "";
    public static String MISS_ORDER_QUERY_URL = "";
    public static String MISS_ORDER_UPLOAD_URL = "";
    public static String APP_INFO_KEY = "";
    public static String appContext = "";

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    // A message text of the SDK: a string resource of the app by name, else the name itself.
    public static String getString(String key) {
        if (context != null && !TextUtils.isEmpty(key)) {
            int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        return key;
    }

    /**
     * Null becomes an empty string.
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
