/*
 * Exposes a JavaScript bridge method that a web page calls with a request URI. The method checks
 * the URI and the callback name taken from it, builds app and device data into a JSON string, and
 * calls the named JavaScript function back with that string through the held web view object. Each
 * outcome is logged and recorded as a numbered event. The callback name and web view are kept in
 * public fields, and the web view must be set before a request for the data to be delivered.
 */
package app.analytics.lifecycle;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.util.HashMap;

import app.tracking.core.util.ValueChecks;
import app.view.reflect.DeviceInfo;
import app.view.reflect.EventReporter;
import app.view.reflect.EventTracker;
import app.view.reflect.NetworkUtils;
import app.view.reflect.SolarPreferences;
import app.view.reflect.UriQueryParser;
import sdk.config.PackageInfo2;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsAppInterface {

    /**
     * Target handed to the JavaScript evaluation helper; while it is null, valid requests still
     * build the data, but nothing is sent back and no delivery event is recorded.
     */
    public Object webView;
    /**
     * Last callback name that passed validation; it is stored before the data is built, so it
     * stays set even when building or delivery fails.
     */
    public String jsFunctionName;

    /**
     * @description 注册该 Javascript 接口函数供 web 侧调用，以获取 App 的相关数据。
     * @param scheme web 侧传的数据
     */
    @JavascriptInterface
    public void getSEAppData(final String scheme) {
        SolarEngine.getInstance().getNetworkClient().logDebug("SolarEngineSDK.SEJsAppInterface", "get Js scheme:" + scheme);
        // Three checks run in order, and each ends the request with an error log and the same
        // event code: empty input, a prefix other than the expected request URI, then an unusable
        // callback name.
        if (ValueChecks.isEmpty(scheme)) {
            String scheme_null = "get Js scheme is null";
            SolarEngine.getInstance().getNetworkClient().logError("SolarEngineSDK.SEJsAppInterface", scheme_null);
            EventReporter.recordEventSafely(20010, scheme_null, null, "SolarEngineSDK.SEJsAppInterface", "getSEAppData()", 0);
        } else if (!scheme.startsWith("sesdk://interface/getSEAppData")) {
            String scheme_illegal = "scheme is illegal";
            SolarEngine.getInstance().getNetworkClient().logError("SolarEngineSDK.SEJsAppInterface", scheme_illegal);
            EventReporter.recordEventSafely(20010, scheme_illegal, null, "SolarEngineSDK.SEJsAppInterface", "getSEAppData()", 0);
        } else {
            final String jsFunction = UriQueryParser.getFuncName(scheme);
            // The pattern accepts only dotted JavaScript identifiers, for example window.app_cb or
            // $cb; values such as cb(1) or a;b fail, so only a function reference can reach the
            // evaluated code.
            if (ValueChecks.isEmpty(jsFunction) || !jsFunction.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                String function_null = "js function is null";
                SolarEngine.getInstance().getNetworkClient().logError("SolarEngineSDK.SEJsAppInterface", function_null);
                EventReporter.recordEventSafely(20010, function_null, null, "SolarEngineSDK.SEJsAppInterface", "getSEAppData()", 0);
            } else {
                jsFunctionName = jsFunction;
                String Success_WebviewEvaluateJs = "get js request success! jsFunction :" + jsFunction;
                EventReporter.recordEventSafely(20011, Success_WebviewEvaluateJs, null, "SolarEngineSDK.SEJsAppInterface", "getSEAppData()", 0);

                String appData = buildAppData();
                // Backslashes are doubled before quotes are escaped. In the reverse order, a'b
                // would become a\'b and then a\\'b, and the quote would end the literal. In this
                // order a'b becomes a\'b, giving cb('a\'b').
                if (ValueChecks.isNotEmpty(appData)) {
                    // escape the data for a single-quoted JS string literal
                    String jsCode = jsFunction + "('" + appData.replace("\\", "\\\\").replace("'", "\\'") + "')";
                    if (ValueChecks.isNotNull(webView)) {
                        String Success_WebviewEvaluateJsCode = "send appData to js success! jsCode :" + jsCode;
                        EventReporter.recordEventSafely(20012, Success_WebviewEvaluateJsCode, null, "SolarEngineSDK.SEJsAppInterface", "webviewEvaluateJs()", 0);
                        EventTracker.evaluateJavascript(webView, jsCode);
                    }
                } else {
                    // An empty string is how buildAppData signals that one of its JSON steps
                    // failed.
                    String error_WebviewEvaluateJsCode = "send appData to js failed! app data compose failed!";
                    EventReporter.recordEventSafely(20013, error_WebviewEvaluateJsCode, null, "SolarEngineSDK.SEJsAppInterface", "getSEAppData()", 0);
                }
            }
        }
    }


    /**
     * compose js script return values
     */
    public final String buildAppData() {
        // Builds the payload in three stages with separate error handling: identity fields,
        // distinct-id fields, then a timestamp plus a nested properties object. A JSONException in
        // the first or last stage yields an empty string, while any failure in the middle stage
        // only leaves out its two keys.
        JSONObject appAllData = null;
        Context mContext;
        try {
            // The context read here is reused by the screen, network, version, name and channel
            // lookups in the third stage.
            mContext = SolarEngine.getInstance().getContext();
            appAllData = new JSONObject();

            // Each identifier below is added only when non-empty, so a missing value produces no
            // key rather than an empty one.
            String appid = SolarEngine.getInstance().getAdvertiserId();
            if (ValueChecks.isNotEmpty(appid)) {
                appAllData.put("_appkey", appid);
            }

            String accountId = SolarEngine.getInstance().getDeviceInfo().getAccountId();
            if (ValueChecks.isNotEmpty(accountId)) {
                appAllData.put("_account_id", accountId);
            }

            String visitorId = SolarEngine.getInstance().getDeviceInfo().getVisitorId();
            if (ValueChecks.isNotEmpty(visitorId)) {
                appAllData.put("_visitor_id", visitorId);
            }

            String session_id = SolarEngine.getInstance().getAppId();
            if (ValueChecks.isNotEmpty(session_id)) {
                appAllData.put("_session_id", session_id);
            }

            String account_uuid = SolarEngine.getInstance().getSessionData().getDeviceId();
            if (ValueChecks.isNotEmpty(account_uuid)) {
                appAllData.put("_uuid", account_uuid);
            }

            String _gaid = SolarPreferences.getCachedString("adid", "");
            if (ValueChecks.isNotEmpty(_gaid)) {
                appAllData.put("_gaid", _gaid);
            }

            String android_id = SolarPreferences.getCachedString("android_id", "");
            if (ValueChecks.isNotEmpty(android_id)) {
                appAllData.put("_android_id", android_id);
            }


            // Added unconditionally, unlike the identifiers above.
            String _package_type = String.valueOf(PackageInfo2.getVersion());
            appAllData.put("_package_type", _package_type);

        } catch (JSONException e) {
            return "";
        }

        try {
            // Any exception from this lookup, from the casts or from unboxing the type value is
            // swallowed, which leaves _distinct_id and _distinct_id_type out of the result. A
            // stored id is trimmed first.
            HashMap<String, Object> resultMap = (HashMap<String, Object>) DeviceInfo.getDistinctIdInfo();
            String distinctId = (String) resultMap.get("distinctId");
            int distinctIdType = (Integer) resultMap.get("distinctIdType");
            if (ValueChecks.isNotEmpty(distinctId) && ValueChecks.isNotNull(distinctId)) {
                appAllData.put("_distinct_id", distinctId.trim());
                appAllData.put("_distinct_id_type", distinctIdType);
            }
        } catch (Exception ignored) {

        }

        try {
            // Milliseconds since the epoch at the moment the payload is built.
            long out = System.currentTimeMillis();
            appAllData.put("_out", out);
            String upt = DeviceInfo.getBootTime();
            appAllData.put("_upt", upt);

            JSONObject properties = new JSONObject();
            String _language = DeviceInfo.getLanguage();
            properties.put("_language", _language);
            String _locale = DeviceInfo.getLocale();
            properties.put("_locale", _locale);
            String _time_zone = DeviceInfo.getTimeZoneOffset();
            properties.put("_time_zone", _time_zone);
            String _manufacturer = DeviceInfo.getManufacturer();
            if (ValueChecks.isNotEmpty(_manufacturer)) {
                properties.put("_manufacturer", _manufacturer);
            }

            int _platform = 1;
            properties.put("_platform", _platform);
            String _os_version = DeviceInfo.getOsVersion();
            properties.put("_os_version", _os_version);
            int _screen_height = DeviceInfo.getScreenHeight(mContext);
            properties.put("_screen_height", _screen_height);
            int _screen_width = DeviceInfo.getScreenWidth(mContext);
            properties.put("_screen_width", _screen_width);
            String _device_model = DeviceInfo.getDeviceModel();
            properties.put("_device_model", _device_model);
            // Tablets report 2 and all other devices report 1.
            int _device_type = DeviceInfo.isTablet(mContext) ? 2 : 1;
            properties.put("_device_type", _device_type);
            int _network_type = NetworkUtils.getNetworkType(mContext);
            properties.put("_network_type", _network_type);
            String _app_version = DeviceInfo.getVersionName(mContext);
            properties.put("_app_version", _app_version);
            String _app_version_code = String.valueOf(DeviceInfo.getVersionCode(mContext));
            properties.put("_app_version_code", _app_version_code);
            String _package_name = DeviceInfo.getPackageName(mContext);
            properties.put("_package_name", _package_name);
            String _app_name = DeviceInfo.getAppName(mContext);
            properties.put("_app_name", _app_name);
            String _channel = SolarEngine.getInstance().getDeviceInfo().getChannel();
            // When the configured channel is empty, the value falls back to a manifest meta-data
            // entry read through the context.
            if (ValueChecks.isEmpty(_channel)) {
                _channel = DeviceInfo.getMetaData(mContext, "UMENG_CHANNEL");
            }
            properties.put("_channel", _channel);
            int _lib = 1;
            properties.put("_lib", _lib);
            String _lib_version = "1.2.8.1";
            properties.put("_lib_version", _lib_version);

            appAllData.put("properties", properties);
        } catch (JSONException e) {
            // Setting the object to null makes the return below produce an empty string, which
            // discards the fields already added.
            appAllData = null;
        }
        //检查参数的合法性
        return !ValueChecks.isNull(appAllData) ? appAllData.toString() : "";
    }


    public Object getWebView() {
        return webView;
    }

    public String getJsFunctionName() {
        return jsFunctionName;
    }

}
