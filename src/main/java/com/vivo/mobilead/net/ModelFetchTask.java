/*
 * Fetches an ad request configuration for one id on a worker thread. The constructor builds the
 * request parameters (the id and the current screen orientation) and a JSON request parsed by
 * SingleAdParser; call() executes it, passes the parsed config or the error to an optional
 * listener, and returns the config or null.
 */
package com.vivo.mobilead.net;

import com.vivo.mobilead.model.AdRequestConfig;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.parser.SingleAdParser;
import com.vivo.mobilead.util.CommonUtils;
import com.vivo.mobilead.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ModelFetchTask implements Callable<AdRequestConfig> {

    private JsonRequest request;
    private ModelCallback listener;

    public ModelFetchTask(String id, ModelCallback listener) {
        this.listener = listener;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(StringDecryptor.decode(new byte[]{}, 85), id);
        // Orientation is read once, when the task is built, not when it runs.
        parameters.put(StringDecoder.decode(new byte[]{}, 199), String.valueOf(CommonUtils.getOrientation()));
        request = new JsonRequest(2, ReportEventType.DEFAULT, parameters, null, new SingleAdParser());
    }

    @Override
    public AdRequestConfig call() throws Exception {
        HttpRequest httpRequest = new HttpRequest(request, true, "", DeviceUtils.getPackageName(), "", "");
        try {
            // The cast assumes SingleAdParser yields an AdRequestConfig; any other result type
            // throws ClassCastException, which is not caught and skips the listener.
            AdRequestConfig config = (AdRequestConfig) httpRequest.execute();
            if (listener != null) {
                listener.onSuccess(config);
            }
            return config;
        } catch (RequestException e) {
            if (listener != null) {
                listener.onFailure(e.getCode(), e.getMessage());
            }
            // Null signals failure to Future callers; the listener gets the code and message
            // instead.
            return null;
        }
    }
}
