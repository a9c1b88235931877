/*
 * Sends one device-id request from a PollTask. It refreshes the token and app id from the
 * RequestInfo's providers, builds an HttpConfig from that app id and the option's key and secret,
 * and posts the token bytes with the RequestInfo's callback.
 */
package com.vivo.mobilead.antifraud.device;

import com.vivo.mobilead.antifraud.VivoAntiFraud;
import com.vivo.mobilead.antifraud.net.HttpClient;
import com.vivo.mobilead.antifraud.net.HttpConfig;
import com.vivo.mobilead.antifraud.thread.PollTask;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class RequestTask extends PollTask {
    private DeviceIdManager.RequestInfo requestInfo;

    /**
     * Only parallel and maxCount reach the base class, which is given false, 0 and false instead
     * of the other three arguments.
     */
    public RequestTask(DeviceIdManager.RequestInfo requestInfo, boolean parallel, int maxCount, boolean reliable, long delay, boolean dispatched) {
        super(parallel, maxCount, false, 0L, false);
        this.requestInfo = requestInfo;
    }

    @Override
    public final void run() {
        try {
            if (DeviceIdManager.RequestInfo.getTokenProvider(requestInfo) != null) {
                DeviceIdManager.RequestInfo.setDeviceId(requestInfo, DeviceIdManager.RequestInfo.getTokenProvider(requestInfo).getToken());
            }

            if (DeviceIdManager.RequestInfo.getProvider(requestInfo) != null) {
                DeviceIdManager.RequestInfo.setAppId(requestInfo, DeviceIdManager.RequestInfo.getProvider(requestInfo).getAppId());
            }

            HttpConfig config = HttpConfig.create(DeviceIdManager.RequestInfo.getAppId(requestInfo), VivoAntiFraud.option.getAppKey(), VivoAntiFraud.option.getAppSecret());
            String body = DeviceIdManager.RequestInfo.getDeviceId(requestInfo);
            // The override flag sent with the request is true when the token contains a fixed
            // substring.
            boolean hasToken = body.contains(StringDecoder.decode(new byte[]{}, 62));
            body = DeviceIdManager.RequestInfo.getDeviceId(requestInfo);
            String charsetName = StringDecryptor.decrypt(new byte[]{}, 193);
            byte[] utfString = body.getBytes(charsetName);
            HttpClient client = new HttpClient().setConfig(config);
            boolean override = hasToken;
            // Any exception before or during the send is swallowed, so the callback hears nothing
            // from this task.
            client.send(utfString, override, null, requestInfo.listener);
        } catch (Exception ignore) {
        }

    }

}
