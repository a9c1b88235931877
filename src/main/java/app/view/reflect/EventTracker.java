/*
 * Delivers SDK data to a web page's JavaScript. A small JSON string is built and wrapped in a call
 * to the function name registered on the engine's JsAppInterface, then evaluated on that
 * interface's WebView. The send methods escape the JSON for a single-quoted script literal.
 * evaluateJavascript dispatches either to the platform WebView or, found by class name, to an
 * alternative WebView driven through reflection; evaluation is posted to the view's own thread,
 * and failures there are recorded with code 20013 rather than thrown.
 */
package app.view.reflect;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.lifecycle.JsAppInterface;
import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;

import static app.tracking.core.util.ValueChecks.isEmpty;
import static app.tracking.core.util.ValueChecks.isNotNull;
import static app.tracking.core.util.ValueChecks.isNull;

/**
 * Passes SDK data to the JavaScript of a WebView.
 */
public final class EventTracker {

    @SuppressLint("LongLogTag")
    public static void evaluateJavascriptX5(final Object webView, String script) {
        try {

            Class<?> clazz = webView.getClass();
            Class<?> jclass;
            jclass = Class.forName("com.tencent.smtt.sdk.ValueCallback");
            Method method = clazz.getMethod("evaluateJavascript", String.class, jclass);
            final Method evaluateMethod = method;

            ((View) webView).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        evaluateMethod.invoke(webView, script, null);
                    } catch (Exception e) {
                        EventReporter.recordEventSafely(20013, "send appData to js failed! excetion :" + e.toString(), null, "SolarEngineSDK.JsGetThroughH5Util", "webviewEvaluateJs()", 0);
                    }
                }
            });
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().logError("SolarEngineSDK.JsGetThroughH5Util", "x5Webview evaluate js failed: " + e.toString());
        }
    }

    /**
     * Function: Form string parameter and call result of js function method  <br>
     *
     * @param key   key
     * @param value value
     */
    public static void sendKeyValueToJs(String key, String value) {
        JsAppInterface jsAppInterFace = SolarEngine.getInstance().getEventState();
        // Nothing is sent when no JS interface is registered, its function name is empty, or the
        // JSON comes out empty.
        if (isNull(jsAppInterFace)) {
            return;
        }

        String callback = jsAppInterFace.getJsFunctionName();
        if (ValueChecks.isNotEmpty(callback)) {
            // An empty key still yields "{}", which is not empty and is therefore sent.
            String jsonList = buildSingleJson(key, value);
            if (isEmpty(jsonList)) {
                return;
            }

            // escape the JSON so it stays inside the single-quoted JS string
            String execJS = callback + "('" + jsonList.replace("\\", "\\\\").replace("'", "\\'") + "')";
            Object webView = jsAppInterFace.getWebView();

            if (isNotNull(webView)) {
                evaluateJavascript(webView, execJS);
            }
        }
    }

    /**
     * Form {"properties":{key:value}} format JSON string
     *
     * @param eventName  eventName
     * @param properties properties
     * @return JSON
     */
    public static String buildPropertyJson(String eventName, Object properties) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            JSONObject jsonProperties = new JSONObject();
            jsonProperties.put(eventName, properties);
            jsonObject.put("properties", jsonProperties);
        } catch (JSONException e) {
            // The empty string returned on a JSONException is what sendPropertyToJs treats as
            // nothing to send.
            jsonObject = null;
        }
        if (isNull(jsonObject)) {
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * Function: Form string parameter and call js processing function  <br>
     *
     * @param eventKey   eventKey
     * @param eventValue eventValue
     */
    public static void sendPropertyToJs(String eventKey, Object eventValue) {
        JsAppInterface jsAppInterFace = SolarEngine.getInstance().getEventState();
        if (isNull(jsAppInterFace)) {
            return;
        }

        String callback = jsAppInterFace.getJsFunctionName();
        if (ValueChecks.isNotEmpty(callback)) {
            String jsonList = buildPropertyJson(eventKey, eventValue);
            if (isEmpty(jsonList)) {
                return;
            }

            // escape the JSON so it stays inside the single-quoted JS string
            String execJS = callback + "('" + jsonList.replace("\\", "\\\\").replace("'", "\\'") + "')";
            Object webView = jsAppInterFace.getWebView();

            if (isNotNull(webView)) {
                evaluateJavascript(webView, execJS);
            }
        }
    }

    /**
     * evaluateJavascript on an Android WebView or an X5 WebView
     *
     * @param webView webView
     * @param value   value
     */
    @SuppressLint("LongLogTag")
    public static void evaluateJavascript(final Object webView, final String value) {
        // Objects that are neither a platform WebView nor an instance of the alternative WebView
        // class are ignored, and so is the case where that class is not on the classpath.
        if (webView instanceof WebView) {
            evaluateJavascriptWebView(webView, value);
        } else {
            try {
                Class<?> webView2 = Class.forName("com.tencent.smtt.sdk.WebView");
                boolean TbsWebView = webView2.isInstance(webView);
                if (TbsWebView) {
                    evaluateJavascriptX5(webView, value);
                }
            } catch (ClassNotFoundException ignore) {
            }
        }
    }

    /**
     * The repeated type check makes direct calls with other objects do nothing; the call is posted
     * because WebView methods must run on its UI thread, and the null callback discards the
     * script's result.
     */
    public static void evaluateJavascriptWebView(final Object webView, final String value) {
        if (!(webView instanceof WebView)) {
            return;
        }
        ((WebView) webView).post(new Runnable() {
            @Override
            public void run() {
                try {
                    ((WebView) webView).evaluateJavascript(value, null);
                } catch (Exception e) {
                    EventReporter.recordEventSafely(20013, "send appData to js failed! excetion :" + e.toString(), null, "SolarEngineSDK.JsGetThroughH5Util", "webviewEvaluateJs()", 0);
                }
            }
        });
    }


    /**
     * Form {key：value} format JSON string
     *
     * @param key   key
     * @param value value
     * @return JSON
     */
    public static String buildSingleJson(String key, String value) {
        // Returns {} for an empty key and the empty string only on a JSONException; a non-empty
        // key is stored with the value as given.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            if (ValueChecks.isNotEmpty(key)) {
                jsonObject.put(key, value);
            }
        } catch (JSONException e) {
            jsonObject = null;
        }
        if (isNull(jsonObject)) {
            return "";
        }
        return jsonObject.toString();
    }
}
