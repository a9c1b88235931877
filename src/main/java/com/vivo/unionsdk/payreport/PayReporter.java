/*
 * Sends a pay report built from a VivoPayInfo, the device identifiers, the product name and the
 * channel info to StringResources.reportUrl, then records the outcome as a separate status event.
 * An inline parser turns the response JSON into a DataModel. The callback treats a missing model
 * or any code other than 200 as failure. Status and other events pass through reportWithParams,
 * which names the event and numbers its extra values. They then go to sendWithDefaults, which
 * looks up the channel id and token for the current package, and on to the sendEvent overloads,
 * which all hand off to DeviceIdProvider.reportEvent.
 */
package com.vivo.unionsdk.payreport;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.config.CallParams;
import com.vivo.sdkplugin.config.PluginManager;
import com.vivo.unionsdk.StringResources;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.net.DataLoadCallback;
import com.vivo.unionsdk.net.DataModel;
import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.net.RequestSender;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.runtime.DeviceInfo;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.NetworkUnit;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class PayReporter {

    /**
     * Public entry for a status event: success selects one of two status strings, and data travels
     * as the message value.
     */
    public static void reportStatus(Context context, boolean success, String data) {
        sendStatusReport(context, success, data);
    }

    /**
     * Sends four values in a fixed order (app version, status, message, connection type), so they
     * land under the numbered keys 1 to 4. An exception while reading the version or connection
     * type, or while sending, is swallowed, so a failed status report never reaches the caller.
     */
    private static void sendStatusReport(Context context, boolean success, String data) {
        try {
            String eventName = StringDecoder.decode(new byte[]{}, 110);
            String status = success ? StringDecoder.decode(new byte[]{}, 84)
                    : StringDecryptor.decrypt2(new byte[]{}, 73);
            String errorMessage = data;
            String appVersion = Helpers.getAppVersionName(context, context.getPackageName());
            String connectionType = NetworkUnit.getConnectionType(context);
            reportWithParams(context, eventName, appVersion, status, errorMessage, connectionType);
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Only obtains the DeviceIdProvider instance for this context, so any setup happens as a side
     * effect of getInstance.
     */
    public static void prepareWebCookies(Context context) {
        DeviceIdProvider.getInstance(context);
    }

    /**
     * Does nothing when the event name is empty or the context is null. The name goes under its
     * own key. Each extra value i, counted from 1, goes under the shared prefix plus i; for
     * example, two values become prefix1 and prefix2.
     */
    public static void reportWithParams(Context context, String event, String... params) {
        if (!TextUtils.isEmpty(event) && context != null) {
            HashMap<String, String> eventParams = new HashMap<String, String>();

            String paramName = StringDecryptor.decrypt2(new byte[]{}, 177);
            eventParams.put(paramName, event);

            // Extra parameters are stored under a common prefix numbered from 1.
            for (int i = 1; i <= params.length; i++) {
                String key = StringDecryptor.decrypt2(new byte[]{}, 57) + i;
                String value = params[i - 1];
                eventParams.put(key, value);
            }

            sendWithDefaults(eventParams, context);
        }
    }

    /**
     * Without a plugin entry for the calling package, the channel id and token stay null. The
     * event is always sent with the final flag set to true.
     */
    public static void sendWithDefaults(HashMap<String, String> eventParams, Context context) {
        String packageName = context.getPackageName();
        String channelId = null;
        String token = null;

        CallParams callParams = PluginManager.getInstance().findEntry(packageName);
        if (callParams != null) {
            channelId = callParams.getId();
            token = callParams.getToken();
        }

        int appType = DeviceInfo.queryAppType(context, packageName);
        sendEvent(eventParams, context, appType, packageName, channelId, token, true);
    }

    /**
     * Overloads without a token pass null for it, and overloads without the flag pass true; all
     * four end in DeviceIdProvider.reportEvent.
     */
    public static void sendEvent(HashMap<String, String> eventParams, Context context,
            int appType, String packageName, String channelId) {
        sendEvent(eventParams, context, appType, packageName, channelId, true);
    }

    public static void sendEvent(HashMap<String, String> eventParams, Context context,
            int appType, String packageName, String channelId, String token) {
        sendEvent(eventParams, context, appType, packageName, channelId, token, true);
    }

    public static void sendEvent(HashMap<String, String> eventParams, Context context,
            int appType, String packageName, String channelId, boolean silent) {
        DeviceIdProvider.reportEvent(eventParams, context, appType, packageName, channelId, null, silent);
    }

    public static void sendEvent(HashMap<String, String> eventParams, Context context,
            int appType, String packageName, String channelId, String token, boolean silent) {
        DeviceIdProvider.reportEvent(eventParams, context, appType, packageName, channelId, token, silent);
    }

    /**
     * Fields go in a fixed order: device ids, product name, one constant pair and the app id. The
     * transaction and order numbers follow only when non-empty, then the channel info and a second
     * constant pair. The request outcome then triggers reportStatus, so each pay report is
     * followed by a status event.
     */
    public static void reportPayInfo(final Context context, final VivoPayInfo payInfo) {
        HashMap<String, String> payParams = new HashMap<String, String>();
        DeviceIdProvider.putDeviceIds(payParams, context);

        String model = Device.getProductName();
        String modelKey = StringDecoder.decode(new byte[]{}, 233);
        payParams.put(modelKey, model);

        String fixedParamKey = StringDecoder.decode(new byte[]{}, 74);
        String fixedParamValue = StringDecoder.decode(new byte[]{}, 105);
        payParams.put(fixedParamKey, fixedParamValue);

        String appIdKey = StringDecoder.decode(new byte[]{}, 217);
        String appId = payInfo.getAppId();
        payParams.put(appIdKey, appId);

        if (!TextUtils.isEmpty(payInfo.getTransNo())) {
            String transNoKey = StringDecryptor.decrypt2(new byte[]{}, 197);
            String transNo = payInfo.getTransNo();
            payParams.put(transNoKey, transNo);
        }

        if (!TextUtils.isEmpty(payInfo.getCpOrderNo())) {
            String cpOrderKey = StringDecryptor.decrypt2(new byte[]{}, 232);
            String cpOrderNo = payInfo.getCpOrderNo();
            payParams.put(cpOrderKey, cpOrderNo);
        }

        String channelKey = StringDecryptor.decrypt2(new byte[]{}, 44);
        String channelValue = ChannelInfoManager.getInstance().getChannelInfo();
        payParams.put(channelKey, channelValue);

        String extraParamKey = StringDecryptor.decrypt2(new byte[]{}, 86);
        String extraParamValue = StringDecoder.decode(new byte[]{}, 70);
        payParams.put(extraParamKey, extraParamValue);

        DataLoadCallback callback = new DataLoadCallback() {
            @Override
            public void onDataLoadFailed(LoadError error) {
                reportStatus(context, false, error.getErrorMessage());
            }

            @Override
            public void onDataLoadSucceeded(DataModel model) {
                // Failure is a null model or any code other than 200, and its message is the
                // model's data, or an empty string when there is no model. Success sends the
                // current channel info as the message instead.
                if (model == null || model.getCode() != 200) {
                    String data = (model == null) ? "" : (String) model.getData();
                    reportStatus(context, false, data);
                } else {
                    String channelInfo = ChannelInfoManager.getInstance().getChannelInfo();
                    reportStatus(context, true, channelInfo);
                }
            }
        };

        DataParser parser = new DataParser() {
            @Override
            public DataModel parseData(JSONObject json) throws JSONException {
                // Returns null for a null object. Otherwise data and code are set only when their
                // keys are present, so a response without a code leaves the code at whatever
                // DataModel starts with.
                if (json != null) {
                    DataModel model = new DataModel();
                    String dataKey = StringDecoder.decode(new byte[]{}, 51);
                    if (json.has(dataKey)) {
                        String data = json.getString(StringDecoder.decode(new byte[]{}, 38));
                        model.setData(data);
                    }

                    String codeKey = StringDecryptor.decrypt2(new byte[]{}, 245);
                    if (json.has(codeKey)) {
                        int code = json.getInt(StringDecryptor.decrypt2(new byte[]{}, 112));
                        model.setCode(code);
                    }

                    return model;
                }
                return null;
            }
        };

        RequestSender.send(StringResources.reportUrl, payParams, callback, parser);
    }
}
