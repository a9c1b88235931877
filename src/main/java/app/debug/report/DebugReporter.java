/*
 * Sends single debug-mode events to the data receiver endpoint over HTTP, either on the caller's
 * thread through reportEvent or on a background pool through reportEventAsync. Each event first
 * goes through enrichEvent, which reparses the event's JSON text, adds a signature string under
 * properties and a send duration under custom_properties, and writes the text back into the same
 * EventInfo. postEvent then wraps that JSON in a one-element array and posts it with a timeout
 * from the session config. It only logs the outcome and returns nothing. All callers share one
 * instance reached through getInstance.
 */
package app.debug.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.analytics.lifecycle.SolarEngine;
import track.event.db.EventInfo;
import network.HttpCallback;
import network.HttpClient;
import network.HttpRequest;
import network.HttpResponse;
import network.ResponseBody2;
import sdk.config.PackageInfo2;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.EventReporter;
import app.view.reflect.HashUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * debug 信息上报类
 */
public final class DebugReporter extends ReportBase {

    /**
     * Up to 100 threads, each named SE_DEBUG_MODEL_REPORT, are created as submitted tasks need
     * them; further tasks wait in the pool's queue.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(100, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "SE_DEBUG_MODEL_REPORT");
        }
    });

    /**
     * Delegates to Holder, whose static initializer the JVM runs once on first access, so every
     * caller gets the same instance.
     */
    public static DebugReporter getInstance() {
        return Holder.getInstance();
    }

    /**
     * Returns at once; the event is sent later on a pool thread, and the caller gets no result
     * back.
     */
    public void reportEventAsync(final EventInfo eventInfo) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                dispatchEvent(eventInfo);
            }
        });
    }

    /**
     * 上报event
     */
    private void dispatchEvent(EventInfo eventInfo) {
        reportEvent(eventInfo);
    }

    /**
     * A null event is ignored here; otherwise enrichment and posting run on the calling thread.
     */
    public final void reportEvent(EventInfo eventInfo) {
        if (ValueChecks.isNull(eventInfo)) {
            return;
        }
        postEvent(eventInfo);
    }

    /**
     * eventData holds the whole event as JSON text. The same object is changed and
     * returned. On any JSONException, eventData is left unchanged, because it is only reassigned at
     * the end.
     */
    public final EventInfo enrichEvent(EventInfo eventInfo) {
        if (ValueChecks.isNull(eventInfo)) {
            return null;
        }
        try {
            JSONObject eventJson = new JSONObject(eventInfo.eventData);
            // The signature is computed from the event fields before any of the changes below are
            // made to eventJson.
            String signText = buildSignText(eventJson);
            long eventTs = eventJson.optLong("_ts");

            JSONObject propertiesJson = eventJson.optJSONObject("properties");
            // _si is only added when the event already has a properties object; unlike
            // custom_properties below, none is created for it.
            if (ValueChecks.isNotEmpty(signText) && ValueChecks.isNotNull(propertiesJson)) {
                propertiesJson.put("_si", signText);
            }

            JSONObject customPropertiesJson = eventJson.optJSONObject("custom_properties");
            if (ValueChecks.isNotNull(customPropertiesJson)) {
                // Milliseconds from the event's _ts to now, e.g. _ts 1000 and now 1500 give 500;
                // if _ts is absent optLong yields 0, so the value is the whole current epoch time.
                customPropertiesJson.put("send_event_duration", System.currentTimeMillis() - eventTs);
            } else {
                JSONObject temp = new JSONObject();
                temp.put("send_event_duration", System.currentTimeMillis() - eventTs);
                eventJson.put("custom_properties", temp);
            }

            eventInfo.eventData = eventJson.toString();
        } catch (JSONException e) {
            SolarEngine.getInstance().getNetworkClient().logException(e);
        }
        return eventInfo;
    }

    public final void postEvent(EventInfo eventInfo) {
        // enrichEvent hands back the same object it was given, or null for null input, which the
        // check below catches.
        eventInfo = enrichEvent(eventInfo);
        if (ValueChecks.isNull(eventInfo)) {
            return;
        }

        // If eventData is not valid JSON, the array stays empty and the length check below stops the
        // send.
        JSONArray requestArray = new JSONArray();
        try {
            JSONObject p = new JSONObject(eventInfo.eventData);
            requestArray.put(p);
        } catch (JSONException e) {
            SolarEngine.getInstance().getNetworkClient().logException(e);
        }
        SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.Api", "report debugModel data:" + requestArray);

        if (requestArray.length() <= 0) {
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.Api", "request body length must be > 0");
            return;
        }

        // The endpoint comes from UrlProvider; the session config's timeoutSeconds is in seconds
        // and is turned into milliseconds below.
        String url = UrlProvider.getDataReceiverUrl();
        int timeout = SolarEngine.getInstance().getSessionConfig().timeoutSeconds;
        HttpRequest request = HttpRequest.create();
        request.url(url);
        // For example 15 gives 15000 ms, while 0 or a negative value falls back to 60000 ms.
        request.timeout(timeout > 0 ? timeout * 1000 : 1000 * 60);
        // Any raw newline characters are stripped from the serialized array before it becomes the
        // POST body.
        request.postBody(requestArray.toString().replaceAll("\n", ""));

        // Both outcomes are only logged; the event is not stored or sent again from here.
        HttpClient.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpRequest request, HttpResponse response) {
                if (ValueChecks.isNull(response)) {
                    SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.Api", "http response is null");
                    return;
                }
                try {
                    ResponseBody2 responseBody = response.getBody();
                    if (ValueChecks.isNull(responseBody)) {
                        SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.Api", "response body is null");
                        return;
                    }
                    String content = responseBody.getContent();
                    SolarEngine.getInstance().getNetworkClient().debug("SolarEngineSDK.Api", "event report response : " + content);
                    if (ValueChecks.isEmpty(content)) {
                        SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.Api", "body result is empty");
                        return;
                    }
                    // A body that is not JSON throws here and is logged by the catch below.
                    JSONObject json = new JSONObject(content);
                    // Only the presence of a status key is checked, not its value.
                    if (!json.has("status")) {
                        SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.Api", "data object no status");
                        return;
                    }
                    SolarEngine.getInstance().getNetworkClient().debug("SolarEngineSDK.Api", "event report success!");
                } catch (Exception e) {
                    SolarEngine.getInstance().getNetworkClient().logException(e);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpResponse response) {
                SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.Api", HttpResponse.getMessageOrDefault(response));
            }
        });
    }

    /**
     * Builds a query-style string of the event's identifying fields in a fixed key order, skipping
     * empty ones except _ts, and returns HashUtil.hmacMd5Hex of it with the key from
     * HashUtil.getSignKey(). For example appkey k, distinct id d, event name n and _ts 5, with the
     * rest empty, give _appkey=k&_distinct_id=d&_event_name=n&_ts=5& before hashing; the trailing
     * & stays whenever the visitor id is empty. Any exception yields the empty string.
     */
    public final String buildSignText(JSONObject eventJson) {
        StringBuilder stringBuilder = null;
        try {
            stringBuilder = new StringBuilder();
            int eventType = eventJson.optInt("_event_type");

            // optString returns an empty string for absent keys, so the equals call below never
            // sees null.
            String eventName = eventJson.optString("_event_name");
            String eventId = eventJson.optString("_event_id");
            String distinctId = eventJson.optString("_distinct_id");
            String sessionId = eventJson.optString("_session_id");
            String visitorId = eventJson.optString("_visitor_id");
            String accountId = eventJson.optString("_account_id");
            long time = eventJson.optLong("_ts");

            if (ValueChecks.isNotEmpty(accountId)) {
                stringBuilder.append("_account_id=").append(accountId).append("&");
            }
            // sdkRCRequestCost 事件使用固定的 appkey
            String appkey;
            // Event type -1 with this name takes its appkey from a fixed value chosen by
            // PackageInfo2.getVersion() instead of the event's _appkey field.
            if (eventType == -1 && eventName.equals("sdkRCRequestCost")) {
                if (PackageInfo2.getVersion() == 1) {
                    appkey = "APP_KEY_PLACEHOLDER_V1";
                } else {
                    appkey = "APP_KEY_PLACEHOLDER_DEFAULT";
                }
            } else {
                appkey = eventJson.optString("_appkey");
            }
            if (ValueChecks.isNotEmpty(appkey)) {
                stringBuilder.append("_appkey=").append(appkey).append("&");
            }

            if (ValueChecks.isNotEmpty(distinctId)) {
                stringBuilder.append("_distinct_id=").append(distinctId).append("&");
            }
            if (ValueChecks.isNotEmpty(eventId)) {
                stringBuilder.append("_event_id=").append(eventId).append("&");
            }
            if (ValueChecks.isNotEmpty(eventName)) {
                stringBuilder.append("_event_name=").append(eventName).append("&");
            }
            if (ValueChecks.isNotEmpty(sessionId)) {
                stringBuilder.append("_session_id=").append(sessionId).append("&");
            }
            // _ts is always added, as 0 when the field is missing.
            stringBuilder.append("_ts=").append(time).append("&");
            if (ValueChecks.isNotEmpty(visitorId)) {
                stringBuilder.append("_visitor_id=").append(visitorId);
            }

        } catch (Exception e) {
            // Clearing the builder makes the method return the empty string, so enrichEvent then
            // adds no _si.
            stringBuilder = null;
            // The failure is also recorded through EventReporter with code 20005 and the label
            // setSignText().
            EventReporter.recordEventSafely(20005, e.toString(), null, "SolarEngineSDK.Api", "setSignText()", 0);
            SolarEngine.getInstance().getNetworkClient().error("SolarEngineSDK.Api", e.toString());
        }
        return ValueChecks.isNull(stringBuilder) ? "" : HashUtil.hmacMd5Hex(stringBuilder.toString(), HashUtil.getSignKey());
    }

    /**
     * Static holder whose INSTANCE field is created when the class is first initialized.
     */
    public static final class Holder {

        public static final DebugReporter INSTANCE = new DebugReporter();

        public static DebugReporter getInstance() {
            return Holder.INSTANCE;
        }
    }

}
