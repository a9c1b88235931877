/*
 * Fetches an attribution result by posting a signed body, and retries until it gets a success
 * status, an error status or a retry limit. requestAttribution sends the request. Transport
 * failures resend at once up to three times, then go through startNetworkPolling's 2-second timer;
 * unusable responses go through startPolling2's growing delay. Both timers run AttributionPollTask
 * on this instance's single Timer, which calls requestAttribution again. Results and errors go to
 * the listener in the global config, and a successful result is also cached in preferences.
 */
package app.debug.report;

import android.os.SystemClock;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import app.analytics.lifecycle.ResultCallback;
import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventReporter;
import app.view.reflect.RequestParams;
import app.view.reflect.SolarPreferences;
import network.HttpCallback;
import network.HttpClient;
import network.HttpRequest;
import network.HttpResponse;
import network.ResponseBody2;

import org.json.JSONObject;

public class AttributionService extends BaseService {
    /**
     * Weak handle passed to every poll task this service schedules.
     */
    public WeakReference<AttributionService> selfRef;
    /**
     * One timer thread per service; every scheduled retry runs on it, so requestAttribution can
     * run off the caller's thread.
     */
    public Timer timer;
    /**
     * Counts startPolling2 calls over the service's life; nothing in this class resets it, so the
     * limit covers all polls, not one request.
     */
    public int pollCount = 0;
    /**
     * Counts startNetworkPolling calls over the service's life, limited to 10, and is not reset
     * here either.
     */
    public int networkRetryCount = 0;
    /**
     * Consecutive immediate resends after onFailure; set back to 0 when control passes to
     * startNetworkPolling.
     */
    public int retryCount = 0;
    public int maxPollCount;

    /**
     * Resolves the weak reference once, when the task is created, and keeps the result in service;
     * run uses that strong field rather than calling get again.
     */
    public static class AttributionPollTask extends TimerTask {
        public WeakReference<AttributionService> serviceRef;
        public AttributionService service;

        public AttributionPollTask(WeakReference<AttributionService> serviceRef) {
            this.serviceRef = serviceRef;
            if (ValueChecks.isNotNull(serviceRef)) {
                try {
                    // If the referent is already cleared, service stays null and run does nothing.
                    this.service = serviceRef.get();
                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void run() {
            if (ValueChecks.isNotNull(service)) {
                service.requestAttribution();
            }
        }
    }

    public AttributionService() {
        super();
        maxPollCount = SolarEngine.getInstance().getSessionConfig().attributionMaxPolls;
        // Zero or negative counts as unset, so for example -1 becomes 15.
        if (maxPollCount <= 0) {
            maxPollCount = 15;
        }
        timer = new Timer();
        selfRef = new WeakReference<>(this);
    }

    /**
     * Returns the "user_data" object of "ua_data", with the "user_data" of "re_data"
     * added under "re_data" when present.
     */
    public final JSONObject extractAttributionData(JSONObject data) {
        // An empty object is returned for null input or missing ua_data.
        JSONObject result = new JSONObject();
        if (ValueChecks.isNull(data)) {
            return result;
        }
        try {
            final JSONObject uaDataObject = data.optJSONObject("ua_data");
            if (ValueChecks.isNull(uaDataObject)) {
                return result;
            }

            // Can be null when ua_data has no user_data object; requestAttribution treats that
            // null as a reason to poll again.
            result = uaDataObject.optJSONObject("user_data");

            JSONObject reDataObject = data.optJSONObject("re_data");
            // re_data is attached only when the user_data object exists and re_data is non-empty;
            // an empty re_data user_data is skipped too.
            if (ValueChecks.isNotNull(result) && ValueChecks.isNotNull(reDataObject) && reDataObject.length() > 0) {
                JSONObject reUserObject = reDataObject.optJSONObject("user_data");
                if (ValueChecks.isNotNull(reUserObject) && reUserObject.length() > 0) {
                    // optJSONObject hands back the contained object, so this put also adds the key
                    // inside the input's ua_data.user_data.
                    result.put("re_data", reUserObject);
                }
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * Called for each unusable response. The count rises before the check, so with maxPollCount 15
     * the 15th call fails with 1002 and at most 14 retries are scheduled; the report passes
     * maxPollCount - 1.
     */
    public final void startPolling2(final ResultCallback callback) {
        pollCount++;
        if (pollCount >= maxPollCount) {
            // The report and onError happen only when a listener exists; either way no further
            // poll is scheduled.
            if (ValueChecks.isNotNull(callback)) {
                EventReporter.recordEventSafely(20009,
                        "get attribution failed,errorCode:" + 1002,
                        null,
                        "SolarEngineSDK.GetAttributionService",
                        "startPolling()",
                        maxPollCount - 1);
                callback.onError(1002);
            }
            return;
        }

        // Calls 1 to 6 wait 2 s and later calls wait 10 s; with the default limit that is six
        // short waits, then eight long ones for calls 7 to 14.
        long delay = pollCount < 7 ? 2000L : 10000L;

        // Timer.schedule throws once the timer is cancelled; the error is reported and logged, and
        // polling stops without calling the listener.
        try {
            if (ValueChecks.isNotNull(timer)) {
                timer.schedule(new AttributionPollTask(selfRef), delay);
            }
        } catch (Exception e) {
            EventReporter.recordEventSafely(20005, e.toString(),
                    null,
                    "SolarEngineSDK.GetAttributionService",
                    "getAttribution()", 0);
            SolarEngine.getInstance().getNetworkClient().logException(e);
        }
    }

    /**
     * Reached after four consecutive transport failures. The 11th call ends with error 1001, so at
     * most 10 delayed retries of 2 s are scheduled over the service's life.
     */
    public final void startNetworkPolling(final ResultCallback callback) {
        networkRetryCount++;
        if (networkRetryCount > 10) {
            if (ValueChecks.isNotNull(callback)) {
                EventReporter.recordEventSafely(20009,
                        "get attribution failed,errorCode:" + 1001,
                        null,
                        "SolarEngineSDK.GetAttributionService",
                        "startNetWorkPolling()",
                        networkRetryCount - 1);
                callback.onError(1001);
            }
            return;
        }

        if (ValueChecks.isNotNull(timer)) {
            timer.schedule(new AttributionPollTask(selfRef), 2000L);
        }
    }

    public void requestAttribution() {
        // The listener is read again on every attempt, including retries; when it is null, errors
        // and results are not delivered.
        final ResultCallback callback = SolarEngine.getInstance().getGlobalConfig().getListener();
        Pair<JSONObject, String> signedBody = RequestParams.buildSignedAttribution();
        JSONObject body = signedBody.first;
        final String signUrl = signedBody.second;

        // A null body ends the cycle outright, with no retry scheduled.
        if (ValueChecks.isNull(body)) {
            SolarEngine.getInstance().getNetworkClient()
                    .error("SolarEngineSDK.GetAttributionService",
                            "request body is null");
            return;
        }

        SolarEngine.getInstance().getNetworkClient()
                .error("SolarEngineSDK.GetAttributionService",
                        "body:" + body.toString());

        final String requestUrl = UrlProvider.getAttributionEndpoint();
        final int timeoutSeconds = SolarEngine.getInstance().getSessionConfig().attributionTimeout;
        final long startMs = SystemClock.elapsedRealtime();

        final HttpRequest request = HttpRequest.create();
        request.url(requestUrl);
        request.sig(signUrl);
        // The setting is in seconds; zero or below falls back to 60000 ms, and 30 gives 30000.
        request.timeout(timeoutSeconds > 0 ? timeoutSeconds * 1000 : 60000);
        request.postBody(body.toString().replaceAll("\n", ""));

        HttpClient.getInstance().send(request, new HttpCallback() {
            @Override
            public void onFailure(HttpRequest httpRequest, HttpResponse response) {
                // Failures 1 to 3 resend at once. The 4th resets the counter and defers to the
                // 2-second network retry, so each network retry starts another round of up to four
                // attempts.
                retryCount++;
                if (retryCount > 3) {
                    retryCount = 0;
                    startNetworkPolling(callback);
                    return;
                }
                requestAttribution();
            }

            @Override
            public void onSuccess(HttpRequest httpRequest, HttpResponse httpResponse) {
                if (ValueChecks.isNull(httpResponse)) {
                    SolarEngine.getInstance().getNetworkClient()
                            .error("SolarEngineSDK.GetAttributionService", "http response is null");
                    startPolling2(callback);
                    return;
                }

                try {
                    ResponseBody2 httpResponseBody = httpResponse.getBody();
                    if (ValueChecks.isNull(httpResponseBody)) {
                        SolarEngine.getInstance().getNetworkClient()
                                .error("SolarEngineSDK.GetAttributionService", "response body is null");
                        startPolling2(callback);
                        return;
                    }

                    String responseBodyString = httpResponseBody.getContent();
                    if (ValueChecks.isEmpty(responseBodyString)) {
                        SolarEngine.getInstance().getNetworkClient()
                                .error("SolarEngineSDK.GetAttributionService", "body result is empty");
                        startPolling2(callback);
                        return;
                    }

                    SolarEngine.getInstance().getNetworkClient()
                            .debug("SolarEngineSDK.GetAttributionService",
                                    "get attribution result------:" + responseBodyString);

                    JSONObject responseObject = new JSONObject(responseBodyString);
                    if (!responseObject.has("status")) {
                        SolarEngine.getInstance().getNetworkClient()
                                .error("SolarEngineSDK.GetAttributionService", "data object no status");
                        startPolling2(callback);
                        return;
                    }

                    int status = responseObject.optInt("status");
                    String statusString = String.valueOf(status);
                    // Status is compared as decimal text, so any value whose digits begin with 1
                    // or 2 (such as 2, 1003 or 20001) is final and goes to onError. Negative
                    // values begin with '-' and are not caught here.
                    if (statusString.startsWith("1") || statusString.startsWith("2")) {
                        if (ValueChecks.isNotNull(callback)) {
                            EventReporter.recordEventSafely(20009,
                                    "get attribution failed,errorCode:" + status,
                                    null,
                                    "SolarEngineSDK.GetAttributionService",
                                    "startPolling()", 0);
                            callback.onError(status);
                        }
                        return;
                    }

                    // A missing, null or empty data object is treated like any other unusable
                    // response and leads to another poll.
                    if (!responseObject.has("data")) {
                        SolarEngine.getInstance().getNetworkClient()
                                .error("SolarEngineSDK.GetAttributionService", "data object no data");
                        startPolling2(callback);
                        return;
                    }

                    JSONObject dataObject = responseObject.optJSONObject("data");
                    if (ValueChecks.isNull(dataObject) || dataObject.length() <= 0) {
                        SolarEngine.getInstance().getNetworkClient()
                                .error("SolarEngineSDK.GetAttributionService", "data object is null");
                        startPolling2(callback);
                        return;
                    }

                    // Only status 0 completes; another non-error status with data, such as 3,
                    // falls through to another poll.
                    if (statusString.equals("0")) {
                        JSONObject attributionResult = extractAttributionData(dataObject);
                        if (ValueChecks.isNotNull(attributionResult)) {
                            // Latency is measured from just before this attempt's send, on the
                            // elapsed-realtime clock, so wall-clock changes do not skew it.
                            long durationMs = SystemClock.elapsedRealtime() - startMs;
                            EventReporter.recordEventSafely(20023,
                                    "" + durationMs,
                                    null,
                                    "SolarEngineSDK.GetAttributionService",
                                    "onSuccess",
                                    0);

                            // Cached before the listener is told, so the cache is filled even when
                            // no listener is set.
                            SolarPreferences.putString("attribution_cache", attributionResult.toString());
                            if (ValueChecks.isNotNull(callback)) {
                                callback.onSuccess(attributionResult);
                            }
                            return;
                        }
                    }

                    startPolling2(callback);
                } catch (Exception e) {
                    startPolling2(callback);
                }
            }
        });
    }
}
