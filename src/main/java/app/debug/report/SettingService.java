/*
 * Fetches remote setting data in a self-repeating loop. requestSettings posts the app key, stores
 * any returned "data" object under "setting_data" and calls SettingCache.refresh. Every outcome,
 * success or failure, ends in scheduleNext. scheduleNext runs SettingPollTask on this service's
 * Timer after a clamped delay, and the task calls requestSettings again. Nothing in this class
 * makes the first call.
 */
package app.debug.report;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.SettingCache;
import app.view.reflect.SolarPreferences;
import network.HttpCallback;
import network.HttpClient;
import network.HttpRequest;
import network.HttpResponse;
import network.ResponseBody2;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingService extends BaseService {

    /**
     * Resolves the weak reference once, when created, and holds the strong result; a cleared
     * reference leaves service null, so run does nothing and the loop ends.
     */
    public static class SettingPollTask extends TimerTask {
        public WeakReference<SettingService> serviceRef;
        public SettingService service;

        public SettingPollTask(WeakReference<SettingService> serviceRef) {
            this.serviceRef = serviceRef;
            if (ValueChecks.isNotNull(serviceRef)) {
                try {
                    this.service = serviceRef.get();
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void run() {
            if (ValueChecks.isNotNull(service)) {
                service.requestSettings();
            }
        }
    }

    public WeakReference<SettingService> selfRef = new WeakReference<>(this);
    public Timer timer = new Timer();

    /** Schedules the next request, clamping the interval between the configured bounds. */
    public final void scheduleNext() {
        // Config values are in seconds and converted to milliseconds. With the bounds unset, an
        // interval of 600 gives 600000, which is below 1800000 and is raised to 30 minutes. An
        // interval of 100000 gives 100000000, which is above 86400000 and is cut to 24 hours.
        long delay = SolarEngine.getInstance().getSessionConfig().settingInterval * 1000L;
        long minDelay = SolarEngine.getInstance().getSessionConfig().settingMinInterval;
        // A bound of zero or below counts as unset: the minimum becomes 30 minutes and the maximum
        // 1440 minutes.
        minDelay = minDelay <= 0 ? 30 * 60 * 1000L : minDelay * 1000L;
        long maxDelay = SolarEngine.getInstance().getSessionConfig().settingMaxInterval;
        maxDelay = maxDelay <= 0 ? 1440L * 60 * 1000L : maxDelay * 1000L;

        if (delay < minDelay) {
            delay = minDelay;
        } else if (delay > maxDelay) {
            delay = maxDelay;
        }

        if (ValueChecks.isNotNull(timer)) {
            timer.schedule(new SettingPollTask(selfRef), delay);
        }
    }

    /**
     * Every response path below reschedules, including empty and unparsable bodies; only a present
     * data object changes the stored settings.
     */
    public void requestSettings() {
        JSONObject body = buildRequestBody();
        SolarEngine.getInstance().getNetworkClient()
                .error("SolarEngineSDK.GetSettingService", "body:" + body.toString());

        String requestUrl = UrlProvider.getAttributionUrl();
        // The timeout is in seconds, with a 60000 ms default when it is not positive.
        int timeoutSeconds = SolarEngine.getInstance().getSessionConfig().settingTimeout;
        HttpRequest request = HttpRequest.create();
        request.url(requestUrl);
        request.timeout(timeoutSeconds > 0 ? timeoutSeconds * 1000 : 60000);
        request.postBody(body.toString().replaceAll("\n", ""));
        if (ValueChecks.isNull(request)) {
            SolarEngine.getInstance().getNetworkClient()
                    .error("SolarEngineSDK.GetSettingService", "get setting request is null");
            return;
        }

        HttpClient.getInstance().send(request, new HttpCallback() {
            @Override
            public void onFailure(HttpRequest httpRequest, HttpResponse response) {
                scheduleNext();
            }

            @Override
            public void onSuccess(HttpRequest httpRequest, HttpResponse httpResponse) {
                if (ValueChecks.isNull(httpResponse)) {
                    SolarEngine.getInstance().getNetworkClient()
                            .error("SolarEngineSDK.GetSettingService", "http response is null");
                    scheduleNext();
                    return;
                }

                try {
                    ResponseBody2 responseBody = httpResponse.getBody();
                    if (ValueChecks.isNull(responseBody)) {
                        scheduleNext();
                        return;
                    }

                    String responseString = responseBody.getContent();
                    if (ValueChecks.isEmpty(responseString)) {
                        scheduleNext();
                        return;
                    }

                    SolarEngine.getInstance().getNetworkClient()
                            .debug("SolarEngineSDK.GetSettingService",
                                    "get setting response------:" + responseString);

                    try {
                        JSONObject responseObject = new JSONObject(responseString);
                        JSONObject dataObject = responseObject.optJSONObject("data");
                        if (ValueChecks.isNull(dataObject)) {
                            scheduleNext();
                            return;
                        }

                        // The new data is written before SettingCache.refresh is called, so the
                        // refresh runs after the stored value has changed.
                        SolarPreferences.putString("setting_data", dataObject.toString());
                        SettingCache.refresh();
                        scheduleNext();
                    } catch (JSONException e) {
                        SolarEngine.getInstance().getNetworkClient().logException(e);
                        scheduleNext();
                    }

                } catch (Exception e) {
                    SolarEngine.getInstance().getNetworkClient().logException(e);
                    scheduleNext();
                }
            }
        });
    }

    /**
     * The body carries only "_appkey", taken from getAdvertiserId; if put throws, the empty object
     * is still returned and sent.
     */
    public final JSONObject buildRequestBody() {
        final JSONObject body = new JSONObject();
        try {
            body.put("_appkey", SolarEngine.getInstance().getAdvertiserId());
        } catch (JSONException e) {
            SolarEngine.getInstance().getNetworkClient().logException(e);
        }
        return body;
    }
}
