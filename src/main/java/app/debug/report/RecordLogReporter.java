/*
 * Uploads tracked events as a signed JSON array over HTTP and, depending on the session's
 * recordLogMode, keeps them in the event database until the server answers. reportEvent either
 * sends a new event alone (mode 0) or stores it, adds other stored records and marks them all
 * state 1 before sending. sendBatch signs each event, posts the array, and on a bad reply or
 * failure hands the list to scheduleRetry. In mode 1 a good reply deletes the batch and submits
 * the next stored batch. Both follow-ups run on the shared executor.
 */
package app.debug.report;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.analytics.lifecycle.SolarEngine;
import sdk.config.PackageInfo2;
import track.event.db.EventDbManager;
import track.event.db.EventInfo;
import app.track.event.TrackEvent;
import network.HttpCallback;
import network.HttpClient;
import network.HttpRequest;
import network.HttpResponse;
import network.ResponseBody2;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.HashUtil;
import app.view.reflect.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordLogReporter extends ReportBase {
    public RecordLogReporter() {
    }

    /**
     * Returns the holder's static instance; the JVM initializes InstanceHolder once, on first use,
     * so every call gets the same object.
     */
    public static RecordLogReporter getInstance() {
        return InstanceHolder.getInstance();
    }

    public static final class InstanceHolder {
        public static final RecordLogReporter instance = new RecordLogReporter();

        public static RecordLogReporter getInstance() {
            return instance;
        }
    }

    /**
     * Fixed pool of up to 100 threads, all with one name, that runs retries and follow-up batches;
     * threads are created as tasks arrive, up to that cap.
     */
    public final ExecutorService executor = Executors
            .newFixedThreadPool(100, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "SE_RECORD_LOG_REPORT");
                }
            });

    /**
     * 更新事件状态
     */
    public final void updateEventStatus(List<EventInfo> eventInfoList) {
        // A null or empty list is a no-op; otherwise the whole list is set to state 2 in one call.
        if (ValueChecks.isNotNull(eventInfoList) && eventInfoList.size() > 0) {
            EventDbManager.getInstance().updateRecordLogStates(eventInfoList, 2);
        }
    }

    /**
     * Builds a query-style string from the event's top-level fields in alphabetical key order,
     * skipping empty values, then hashes it with HashUtil.hmacMd5Hex and the key from
     * HashUtil.getSignKey(). Fields under properties are never read, so the _si written there does
     * not change a later signature.
     */
    public static String buildSignature(JSONObject event) {
        StringBuilder builder = new StringBuilder();
        // Both constants are non-empty, so _appkey is always included whichever one
        // PackageInfo2.getVersion() selects.
        String appKey = (PackageInfo2.getVersion() == 1
                ? "APP_KEY_PLACEHOLDER_1"
                : "APP_KEY_PLACEHOLDER_2");
        String eventName = event.optString("_event_name");
        String eventId = event.optString("_event_id");
        String distinctId = event.optString("_distinct_id");
        String sessionId = event.optString("_session_id");
        String visitorId = event.optString("_visitor_id");
        String accountId = event.optString("_account_id");
        // A missing _ts gives 0, and unlike the other fields _ts is written even then.
        long time = event.optLong("_ts", 0);

        if (ValueChecks.isNotEmpty(accountId)) {
            builder.append("_account_id=");
            builder.append(accountId);
            builder.append("&");
        }

        if (ValueChecks.isNotEmpty(appKey)) {
            builder.append("_appkey=");
            builder.append(appKey);
            builder.append("&");
        }

        if (ValueChecks.isNotEmpty(distinctId)) {
            builder.append("_distinct_id=");
            builder.append(distinctId);
            builder.append("&");
        }

        if (ValueChecks.isNotEmpty(eventId)) {
            builder.append("_event_id=");
            builder.append(eventId);
            builder.append("&");
        }

        if (ValueChecks.isNotEmpty(eventName)) {
            builder.append("_event_name=");
            builder.append(eventName);
            builder.append("&");
        }

        if (ValueChecks.isNotEmpty(sessionId)) {
            builder.append("_session_id=");
            builder.append(sessionId);
            builder.append("&");
        }

        builder.append("_ts=");
        builder.append(time);
        builder.append("&");

        // The last field has no trailing '&'; with an empty visitor id the string ends in the '&'
        // after _ts. Example: distinct d1, event id e1, name login, ts 5, visitor v gives
        // _appkey=<key>&_distinct_id=d1&_event_id=e1&_event_name=login&_ts=5&_visitor_id=v.
        if (ValueChecks.isNotEmpty(visitorId)) {
            builder.append("_visitor_id=");
            builder.append(visitorId);
        }
        String key = HashUtil.getSignKey();
        String signature = HashUtil.hmacMd5Hex(new String(builder), key);

        return signature;
    }

    /**
     * eventData holds each event's JSON text. Entries that fail to parse are logged and left out of
     * the body, but they stay in eventList and share its later state changes.
     */
    public final void sendBatch(final List<EventInfo> eventList, final int retryCount) {

        // attachSignatures writes into the same EventInfo objects, so eventList, which retries
        // reuse, also holds the signed data.
        List<EventInfo> signedEventList = attachSignatures(eventList);

        JSONArray eventArray = new JSONArray();
        for (int index = 0; index < signedEventList.size(); index++) {
            try {
                eventArray.put(new JSONObject(signedEventList.get(index).eventData));
            } catch (JSONException e) {
                SolarEngine.getInstance().getNetworkClient().error(e);
            }
        }

        SolarEngine.getInstance().getNetworkClient().debug("SolarEngineSDK.RecordLogService", eventArray.toString());

        // An empty or fully unparseable batch stops here with no retry and no state change, so
        // stored records keep the state the caller set.
        if (eventArray.length() <= 0) {
            SolarEngine.getInstance().getNetworkClient().debug("SolarEngineSDK.RecordLogService", "request body length must be > 0");
            return;
        }

        String url = RecordLogApi.getUrl();

        int timeoutSeconds = SolarEngine.getInstance().getSessionConfig().timeoutSeconds;
        // A non-positive timeoutSeconds falls back to 60 s: 30 gives 30000 ms, while 0 or -5 give
        // 60000 ms.
        int timeoutMillis = timeoutSeconds > 0 ? (timeoutSeconds * 1000) : (60 * 1000);

        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.url(url);
        httpRequest.timeout(timeoutMillis);
        // Strips newline characters from the serialized array before posting it.
        String body = eventArray.toString().replaceAll("\n", "");
        httpRequest.postBody(body);
        HttpClient.getInstance().send(httpRequest, new HttpCallback() {

            @Override
            public void onSuccess(HttpRequest request, HttpResponse response) {
                // A null response, null body, empty content, a reply that is not JSON or one
                // without "status" retries the same list.
                if (ValueChecks.isNull(response)) {
                    scheduleRetry(eventList, retryCount);
                    SolarEngine.getInstance().getNetworkClient().debug("SolarEngineSDK.RecordLogService", "http response is null");
                    return;
                }

                try {
                    ResponseBody2 body = response.getBody();
                    if (ValueChecks.isNull(body)) {
                        scheduleRetry(eventList, retryCount);
                        SolarEngine.getInstance().getNetworkClient().debug("SolarEngineSDK.RecordLogService", "response body is null");
                        return;
                    }

                    String result = body.getContent();
                    if (ValueChecks.isEmpty(result)) {
                        scheduleRetry(eventList, retryCount);
                        SolarEngine.getInstance().getNetworkClient().debug("SolarEngineSDK.RecordLogService", "body result is empty");
                        return;
                    }

                    // A reply that parses and has a status key counts as success, whatever that
                    // key's value.
                    JSONObject resp = new JSONObject(result);
                    if (!resp.has("status")) {
                        scheduleRetry(eventList, retryCount);
                        SolarEngine.getInstance().getNetworkClient().debug("SolarEngineSDK.RecordLogService", "data object no status");
                        return;
                    }

                } catch (Exception e) {
                    SolarEngine.getInstance().getNetworkClient().error(e);
                    scheduleRetry(eventList, retryCount);
                    return;
                }

                try {
                    SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.RecordLogService", "event report success!");
                    // Only mode 1 changes the database on success; in any other mode success ends
                    // here.
                    if (SolarEngine.getInstance().getSessionConfig().recordLogMode != 1) {
                        return;
                    }
                    updateEventStatus(eventList);
                    deleteEvents(eventList);
                    List<EventInfo> eventInfoList = EventDbManager.getInstance()
                            .findRecordLogsByState(100);
                    // Keeps draining: each successful mode-1 batch submits whatever
                    // findRecordLogsByState(100) returns, with retry count 0, until that query
                    // comes back empty.
                    if (eventInfoList.size() <= 0) {
                        SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.RecordLogService", "db data is clear");
                        return;
                    }
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            sendBatch(eventInfoList, 0);
                        }
                    });
                } catch (Exception e) {
                    SolarEngine.getInstance().getNetworkClient().error(e);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpResponse response) {
                // While reporting is stopped globally a failed request is dropped without retry,
                // leaving stored records in their current state.
                if (!SolarEngine
                        .getInstance()
                        .getGlobalConfig()
                        .isReportStopped()) {
                    scheduleRetry(eventList, retryCount);
                }

                SolarEngine.getInstance().getNetworkClient().debug("SolarEngineSDK.RecordLogService", HttpResponse.getMessageOrDefault(response));
            }
        });
    }

    /**
     * 删除日志事件数据
     */
    public final void deleteEvents(List<EventInfo> eventInfoList) {
        if (ValueChecks.isNotNull(eventInfoList) && eventInfoList.size() > 0) {
            EventDbManager.getInstance().removeRecordLogs(eventInfoList);
        }
    }

    /**
     * Re-serializes each parseable event, adding _si to its properties object when that object
     * exists and the signature is non-empty. Unparseable events pass through unchanged, so the
     * result has the input's size and order.
     */
    public final List<EventInfo> attachSignatures(List<EventInfo> eventList) {
        List<EventInfo> signedEventList = new ArrayList<EventInfo>();
        for (EventInfo event : eventList) {
            JSONObject json;
            try {
                json = new JSONObject(event.eventData);
                String signature = buildSignature(json);
                JSONObject properties = json.optJSONObject("properties");
                if (ValueChecks.isNotEmpty(signature) &&
                        ValueChecks.isNotNull(properties)) {
                    properties.put("_si", signature);
                }
                event.eventData = json.toString();
                signedEventList.add(event);
            } catch (JSONException e) {
                signedEventList.add(event);
                continue;
            }
        }
        return signedEventList;
    }

    /**
     * 调试日志上报
     */
    public void reportEvent(TrackEvent trackEvent) {
        // Null events are logged and dropped; a global stop drops the event silently before
        // anything is stored.
        if (ValueChecks.isNull(trackEvent)) {
            SolarEngine.getInstance().getNetworkClient().debug("SolarEngineSDK.RecordLogService", "trackEvent is null");
            return;
        }

        if (SolarEngine.getInstance().getGlobalConfig().isReportStopped()) {
            return;
        }
        try {
            List<EventInfo> eventList = new ArrayList();
            // The third argument is 3 when isReportEnabled finds no network, else 0; the event is
            // still stored and sent either way.
            EventInfo eventInfo = new EventInfo(
                    trackEvent.getTrackEventData().toString(),
                    trackEvent.getUuid(),
                        !isReportEnabled() ? 3 : 0,
                    System.currentTimeMillis(),
                    trackEvent.getTrackTime(),
                    trackEvent.getTrackEventType().getValue(),
                    101
            );
            // mode 0: send directly without storing in the database
            if (SolarEngine.getInstance().getSessionConfig().recordLogMode == 0) {
                eventList.add(eventInfo);
                sendBatch(eventList, 0);
                return;
            }
            // Other modes persist the event and then call trimRecordLog(100), so the new record is
            // already in the table when the trim runs.
            EventDbManager.getInstance().insertRecordLog(eventInfo);
            EventDbManager.getInstance().trimRecordLog(100);

            eventList.add(eventInfo);
            // Adds the records from findEventsExcluding(99, eventId), which leaves out the event
            // just inserted because it is already first in the list.
            List<EventInfo> subEventList = EventDbManager.getInstance().findEventsExcluding(99, eventInfo.eventId);
            if (subEventList.size() > 0) {
                eventList.addAll(subEventList);
            }
            if (eventList.size() > 0) {
                EventDbManager.getInstance().updateRecordLogStates(eventList, 1);
                sendBatch(eventList, 0);
            }
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().error(e);
        }
    }

    /**
     * 网络状态监测
     */
    public boolean isReportEnabled() {
        return NetworkUtils.isNetworkConnected(SolarEngine.getInstance().getContext());
    }

    /**
     *  重试逻辑
     */
    public final void scheduleRetry(final List<EventInfo> eventList, final int retryCount) {
        // retryCount is the number of retries already made. With maxRetryCount 0 or less the cap
        // is 2: a batch sent with 0 is retried with 1 and 2, and a failure at 2 gives 3 > 2, which
        // stops after three sends.
        final int nextRetry = retryCount + 1;
        int maxRetry = SolarEngine.getInstance().getSessionConfig().maxRetryCount;
        if (nextRetry > (maxRetry > 0 ? maxRetry : 2)) {
            // When retries run out, only mode 1 marks the records state 3.
            if (SolarEngine.getInstance().getSessionConfig().recordLogMode == 1) {
                EventDbManager.getInstance().updateRecordLogStates(eventList, 3);
            }
            return;
        }
        // Each retry runs sendBatch again on the executor, which re-signs the same objects and
        // rebuilds the body.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                sendBatch(eventList, nextRetry);
            }
        });
    }
}
