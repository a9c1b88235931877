/*
 * Uploads analytics events to the data-receiver URL as a JSON array and updates the local event
 * store and install-tracking preferences from the outcome. A single event goes through sendEvent,
 * which enriches it under the instance lock and posts it without touching the database. Batches
 * start at flushAsync, which runs sendCachedEvents on the executor. That method loads pending
 * rows, marks them state 1 and hands them to reportEvents. Each payload is first enriched by
 * adding an HMAC signature built by buildSignText and a send_event_duration, and the HTTP
 * callbacks then either remove the rows or set them to state 3.
 */
package app.analytics.tracking.core.network.report;

import app.debug.report.UrlProvider;
import app.debug.report.ReportBase;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.analytics.lifecycle.AttributionManager;
import app.analytics.lifecycle.SolarEngine;
import sdk.config.PackageInfo2;
import network.HttpCallback;
import network.HttpClient;
import network.HttpRequest;
import network.HttpResponse;
import network.ResponseBody2;
import track.event.db.EventDbManager;
import track.event.db.EventInfo;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.HashUtil;
import app.view.reflect.SolarPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through InstanceHolder; the no-argument constructor stays public,
 * so further instances can still be created directly.
 */
public final class EventReporter extends ReportBase {
    /**
     * Pool of up to 100 worker threads, all named SE_REPORT, used only by flushAsync to run
     * database reads and batch uploads off the caller's thread.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(100,
            new ThreadFactory() {
                @Override
                public Thread newThread(final Runnable runnable) {
                    return new Thread(runnable, "SE_REPORT");
                }
            });

    public EventReporter() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates the instance, on first
     * access to getInstance, and class initialisation is thread-safe.
     */
    public static final class InstanceHolder {
        public static final EventReporter instance = new EventReporter();

        public static EventReporter getInstance() {
            return instance;
        }
    }

    public static EventReporter getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 发送事件
     *
     * @param eventInfo 事件信息
     */
    public void sendEvent(EventInfo eventInfo) {
        // A null event is dropped silently, with no log and no request.
        if (ValueChecks.isNull(eventInfo)) return;
        final JSONArray reportArray;
        // Enrichment shares the instance lock with sendCachedEvents, so a single send cannot
        // rewrite event JSON while a batch is being read and enriched; the HTTP send itself
        // happens outside the lock.
        synchronized (this) {
            EventInfo eventInfoNew = enrichEvent(eventInfo);
            if (ValueChecks.isNull(eventInfoNew)) {
                return;
            }
            reportArray = new JSONArray();
            try {
                // eventData holds the serialized event JSON. A parse failure
                // leaves the array empty, and the length check below returns.
                JSONObject eventJson = new JSONObject(eventInfoNew.eventData);
                reportArray.put(eventJson);
            } catch (JSONException e) {
                SolarEngine.getInstance().getNetworkClient().error(e);
            }
        }
        // Logs the payload, which after a parse failure is the empty array "[]".
        SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.Api", "report data:" + reportArray);
        if (reportArray.length() <= 0) {
            SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.Api", "request body length must be > 0");
            return;
        }
        String url = UrlProvider.getDataReceiverUrl();
        // reportInterval is taken as seconds: 5 gives a 5000 ms timeout, and 0 or a negative value
        // falls back to 60000 ms.
        int reportInterval = SolarEngine.getInstance().getSessionConfig().reportInterval;
        HttpRequest request = HttpRequest.create();
        request.url(url);
        request.timeout(reportInterval > 0 ? reportInterval * 1000 : 60000);
        // Line breaks are removed from the body before it is posted.
        request.postBody(reportArray.toString().replaceAll("\n", ""));

        // This path only logs on failure and never updates the event database, unlike
        // reportEvents.
        HttpClient.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpRequest request, HttpResponse response) {
                if (ValueChecks.isNull(response)) {
                    SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.Api", "http response is null");
                    return;
                }
                try {
                    ResponseBody2 responseBody = response.getBody();
                    if (ValueChecks.isNull(responseBody)) {
                        SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.Api", "response body is null");
                        return;
                    }
                    String resultContent = responseBody.getContent();
                    SolarEngine.getInstance().getNetworkClient().debug("SolarEngineSDK.Api", "event report response : " + resultContent);
                    if (ValueChecks.isEmpty(resultContent)) {
                        SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.Api", "body result is empty");
                        return;
                    }
                    JSONObject jsObjectResp = new JSONObject(resultContent);
                    // Only the presence of a status key is checked, not its value; an exception in
                    // this block is only logged, and control still falls through to the install
                    // bookkeeping below.
                    if (!jsObjectResp.has("status")) {
                        SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.Api", "data object no status");
                        return;
                    }
                } catch (Exception e) {
                    SolarEngine.getInstance().getNetworkClient().error(e);
                }
                try {
                    boolean isInstallReportSuc = SolarPreferences.getBooleanOrDefault("install_send", false);
                    // The first successful report of _appInstall sets install_send to true and
                    // install_state to 202; once the flag is set, later install events skip this
                    // block, so attribution is triggered at most once from here.
                    if (eventInfo.trackEventName.equals("_appInstall") && !isInstallReportSuc) {
                        SolarPreferences.putBoolean("install_send", true);
                        SolarPreferences.putInt("install_state", 202);
                        String cacheAttribution = SolarPreferences.getCachedString("attribution_cache", "");
                        if (ValueChecks.isEmpty(cacheAttribution)) {
                            /*
                            尚无归因缓存时，记录首次请求时间并发起归因
                            */
                            SolarPreferences.putLong("first_request_attr_time", System.currentTimeMillis());
                            AttributionManager.getInstance().getAttribution2();
                        }
                        app.view.reflect.EventReporter.recordEvent(20006, "appinstall_send_success", eventInfo, "SolarEngineSDK.Api", "sendReport()");
                    }
                    SolarEngine.getInstance().getNetworkClient().debug("SolarEngineSDK.Api", "event report success!");
                } catch (Exception e) {
                    SolarEngine.getInstance().getNetworkClient().error(e);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpResponse response) {
                // A transport failure is only logged; the single event is not stored for retry.
                SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.Api", HttpResponse.getMessageOrDefault(response));
            }
        });
    }

    /**
     * 签名数据并添加发送时长
     */
    public final List<EventInfo> enrichEvents(List<EventInfo> events) {
        // Builds a new list that holds the same EventInfo objects as the input, each mutated in
        // place; an event whose JSON fails to parse is still added unchanged, so the output has
        // the same size and order as the input.
        List<EventInfo> encryptList = new ArrayList<>();
        for (EventInfo ev : events) {
            try {
                JSONObject jsonObject = new JSONObject(ev.eventData);
                String signTxt = this.buildSignText(jsonObject);
                String eventName = jsonObject.optString("_event_name");
                long applyTimeMillis = jsonObject.optLong("_ts");

                JSONObject prop = jsonObject.optJSONObject("properties");
                // The signature is written into properties._si only when a non-empty signature was
                // produced and a properties object exists; without properties the event is sent
                // unsigned.
                if (ValueChecks.isNotEmpty(signTxt) && ValueChecks.isNotNull(prop)) {
                    prop.put("_si", signTxt);
                    // For ad impression events, a summary of event id, currency type and eCPM is
                    // also recorded under code 20025.
                    if (ValueChecks.isNotEmpty(eventName) && eventName.equals("_appImp")) {
                        JSONObject adRevenueEvent = buildAdRevenueEvent(jsonObject, prop);
                        if (ValueChecks.isNotNull(adRevenueEvent)) {
                            app.view.reflect.EventReporter.recordEventSafely(20025, adRevenueEvent.toString(), null, "SolarEngineSDK.Api", "setSignText()", 0);
                        }
                    }
                }
                JSONObject customJsonObject = jsonObject.optJSONObject("custom_properties");
                if (ValueChecks.isNotNull(customJsonObject)) {
                    // Duration is now minus _ts in milliseconds; if _ts is absent, optLong yields
                    // 0, so the value equals the current epoch time.
                    customJsonObject.put("send_event_duration", System.currentTimeMillis() - applyTimeMillis);
                } else {
                    JSONObject object = new JSONObject();
                    object.put("send_event_duration", System.currentTimeMillis() - applyTimeMillis);
                    jsonObject.put("custom_properties", object);
                }
                // Writes the enriched JSON back into the event, so the caller's list and the
                // database objects see the signed form.
                ev.eventData = jsonObject.toString();
                encryptList.add(ev);
            } catch (JSONException e) {
                // A parse failure is recorded under code 20001 and the event is kept, unsigned.
                app.view.reflect.EventReporter.recordEventSafely(20001, e.toString(), null, "SolarEngineSDK.Api", "setSignText()", 0);
                encryptList.add(ev);
            }
        }
        return encryptList;
    }

    /**
     * 签名数据并添加发送时长
     */
    public final EventInfo enrichEvent(EventInfo eventInfo) {
        // Returns null only for a null input; otherwise the same object comes back, enriched on
        // success or unchanged when its JSON cannot be parsed.
        if (ValueChecks.isNull(eventInfo)) {
            return null;
        }
        try {
            // Performs the same signing and duration steps as enrichEvents, without the _appImp ad
            // revenue record.
            JSONObject jsonObject = new JSONObject(eventInfo.eventData);
            String signTxt = this.buildSignText(jsonObject);
            long applyTimeMillis = jsonObject.optLong("_ts");

            JSONObject prop = jsonObject.optJSONObject("properties");
            if (ValueChecks.isNotEmpty(signTxt) && ValueChecks.isNotNull(prop)) {
                prop.put("_si", signTxt);
            }
            JSONObject customJsonObject = jsonObject.optJSONObject("custom_properties");
            if (ValueChecks.isNotNull(customJsonObject)) {
                customJsonObject.put("send_event_duration", System.currentTimeMillis() - applyTimeMillis);
            } else {
                JSONObject object = new JSONObject();
                object.put("send_event_duration", System.currentTimeMillis() - applyTimeMillis);
                jsonObject.put("custom_properties", object);
            }
            eventInfo.eventData = jsonObject.toString();
        } catch (JSONException e) {
            SolarEngine.getInstance().getNetworkClient().error(e);
        }
        return eventInfo;
    }

    /**
     * 批量发送事件
     *
     * @param events 事件
     */
    public final void reportEvents(final List<EventInfo> events) {
        // Each event is signed and timestamped before serialisation; null entries and unparsable
        // JSON are skipped, so the payload can be shorter than the list.
        List<EventInfo> encryptEvents = enrichEvents(events);
        final JSONArray reportArray = new JSONArray();
        for (int i = 0; i < encryptEvents.size(); i++) {
            try {
                if (ValueChecks.isNotNull(encryptEvents.get(i))) {
                    JSONObject eventJson = new JSONObject(encryptEvents.get(i).eventData);
                    reportArray.put(eventJson);
                }
            } catch (JSONException e) {
                SolarEngine.getInstance().getNetworkClient().error(e);
            }
        }
        SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.Api", "report data:" + reportArray);
        // When no event survives parsing, the method returns before any request, and the rows stay
        // in state 1 as sendCachedEvents set them.
        if (reportArray.length() <= 0) {
            SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.Api", "request body length must be > 0");
            return;
        }
        String url = UrlProvider.getDataReceiverUrl();
        int reportInterval = SolarEngine.getInstance().getSessionConfig().reportInterval;
        HttpRequest request = HttpRequest.create();
        request.url(url);
        request.timeout(reportInterval > 0 ? reportInterval * 1000 : 60000);
        request.postBody(reportArray.toString().replaceAll("\n", ""));

        HttpClient.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpRequest request, HttpResponse response) {
                // Every invalid-response branch marks pending install events failed and moves the
                // whole batch to state 3 via handleFailure; markInstallFailed is called both here
                // and inside handleFailure.
                if (ValueChecks.isNull(response)) {
                    EventReporter.this.markInstallFailed(events, 20003, "http response is null");
                    EventReporter.this.handleFailure(events, "http response is null");
                    SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.Api", "http response is null");
                    return;
                }
                try {
                    ResponseBody2 responseBody = response.getBody();
                    if (ValueChecks.isNull(responseBody)) {
                        EventReporter.this.markInstallFailed(events, 20007, "response body is null");
                        EventReporter.this.handleFailure(events, "response body is null");
                        SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.Api", "response body is null");
                        return;
                    }
                    String resultContent = responseBody.getContent();
                    SolarEngine.getInstance().getNetworkClient().debug("SolarEngineSDK.Api", "event report response : " + resultContent);
                    if (ValueChecks.isEmpty(resultContent)) {
                        EventReporter.this.markInstallFailed(events, 20007, "body result is empty");
                        EventReporter.this.handleFailure(events, "body result is empty");
                        SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.Api", "body result is empty");
                        return;
                    }
                    JSONObject jsObjectResp = new JSONObject(resultContent);
                    if (!jsObjectResp.has("status")) {
                        EventReporter.this.markInstallFailed(events, 20007, "data object no status");
                        EventReporter.this.handleFailure(events, "data object no status");
                        SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.Api", "data object no status");
                        return;
                    }
                } catch (Exception e) {
                    EventReporter.this.markInstallFailed(events, 20007, e.toString());
                    app.view.reflect.EventReporter.recordEventSafely(20003, e.toString(), null, "SolarEngineSDK.Api", "response body deal()", 0);
                    EventReporter.this.handleFailure(events, e.toString());
                    return;
                }
                // Reached only when the response has a status key; install_send is re-read for
                // each event, so after the first _appInstall sets it true, a second one in the
                // same batch is not processed again.
                try {
                    for (EventInfo event : events) {
                        if (ValueChecks.isNull(event)) {
                            continue;
                        }
                        boolean isInstallReportSuc = SolarPreferences.getBooleanOrDefault("install_send", false);
                        if (event.trackEventName.equals("_appInstall") && !isInstallReportSuc) {
                            SolarPreferences.putBoolean("install_send", true);
                            SolarPreferences.putInt("install_state", 202);
                            String cacheAttribution = SolarPreferences.getCachedString("attribution_cache", "");
                            if (ValueChecks.isEmpty(cacheAttribution)) {
                                /*
                                尚无归因缓存时，记录首次请求时间并发起归因
                                */
                                SolarPreferences.putLong("first_request_attr_time", System.currentTimeMillis());
                                AttributionManager.getInstance().getAttribution2();
                            }
                            app.view.reflect.EventReporter.recordEvent(20006, "appinstall_send_success", event, "SolarEngineSDK.Api", "sendReport()");
                        }
                    }
                    SolarEngine.getInstance().getNetworkClient().debug("SolarEngineSDK.Api", "event report success!");
                    // After a successful upload, rows are set to state 2 and then deleted through
                    // cacheEvents, in that order.
                    EventReporter.this.markEventsForRetry(events);
                    EventReporter.this.cacheEvents(events);
                } catch (Exception e) {
                    // An error in the post-success bookkeeping is recorded under code 20005, but
                    // the rows are left in whatever state they had reached.
                    EventReporter.this.markInstallFailed(events, 20007, e.toString());
                    app.view.reflect.EventReporter.recordEventSafely(20005, e.toString(), null, "SolarEngineSDK.Api", "response deal cause exception", 0);
                    SolarEngine.getInstance().getNetworkClient().error(e);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpResponse response) {
                // A transport failure sends the whole batch to state 3 and records the message
                // under code 20003.
                EventReporter.this.handleFailure(events, HttpResponse.getMessageOrDefault(response));
                SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.Api", HttpResponse.getMessageOrDefault(response));
            }
        });
    }

    /**
     * 处理发送失败的事件
     */
    public final void handleFailure(List<EventInfo> events, String msg) {
        // Install-failure marking, the failure record and the state-3 update run in sequence; an
        // exception in any of them stops the rest and is only logged.
        try {
            markInstallFailed(events, 20007, msg);
            app.view.reflect.EventReporter.recordEventSafely(20003, msg, null, "SolarEngineSDK.Api", "onFailed()", 0);
            EventDbManager.getInstance().updateEventStates(events, 3);
        } catch (Exception ex) {
            SolarEngine.getInstance().getNetworkClient().error(ex);
        }
    }

    /**
     * Returns null when adJson is null or any put throws; a missing _ad_ecpm makes optDouble
     * return NaN, which JSONObject.put rejects, so no summary is produced. property must be
     * non-null, which enrichEvents guarantees.
     */
    public final JSONObject buildAdRevenueEvent(final JSONObject adJson, final JSONObject property) {
        if (ValueChecks.isNotNull(adJson)) {
            try {
                String eventId = adJson.optString("_event_id");
                String currency_type = property.optString("_currency_type");
                double adEcpm = property.optDouble("_ad_ecpm");
                JSONObject object = new JSONObject();
                object.put("_event_id", eventId);
                object.put("_currency_type", currency_type);
                object.put("_ad_ecpm", adEcpm);
                return object;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns at once and queues the flush on the executor; if many calls are queued, they run
     * concurrently but serialise on the instance lock inside sendCachedEvents.
     */
    public void flushAsync(final boolean onlyInstall) {
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                EventReporter.this.sendCachedEvents(onlyInstall);
            }
        });
    }

    /**
     * 获取本地事件进行处理上报
     */
    public final void sendCachedEvents(boolean onlyInstall) {
        // Holding the lock covers the database read, the state-1 update and the enrichment and
        // submission in reportEvents, so two flushes cannot fetch and send the same rows at once.
        synchronized (this) {
            List<EventInfo> temp = new ArrayList<>();
            List<EventInfo> pendingList;
            // With onlyInstall, only install events are fetched and the table is not trimmed.
            if (onlyInstall) {
                pendingList = EventDbManager.getInstance().findAppInstallOnly2();
            } else {
                // Both the trim and the fetch receive 100, the batch size used for a full flush.
                EventDbManager.getInstance().trimEventTable(100);
                pendingList = EventDbManager.getInstance().findEventsOrderByTms(100);
            }
            if (pendingList.size() > 0) {
                temp.addAll(pendingList);
            }
            if (temp.size() > 0) {
                // Rows are marked state 1 before the asynchronous send, and the callbacks later
                // move them to state 2 and delete them, or to state 3.
                EventDbManager.getInstance().updateEventStates(temp, 1);
                reportEvents(temp);
            }
        }
    }

    /**
     * Deletes the given rows from the event database; a null or empty list is ignored.
     */
    public final void cacheEvents(final List<EventInfo> events) {
        if (ValueChecks.isNotNull(events) && events.size() > 0) {
            EventDbManager.getInstance().removeEvents(events);
        }
    }

    /**
     * Sets the given rows to state 2; a null or empty list is ignored.
     */
    public final void markEventsForRetry(final List<EventInfo> events) {
        if (ValueChecks.isNotNull(events) && events.size() > 0) {
            EventDbManager.getInstance().updateEventStates(events, 2);
        }
    }

    /*
    标记安装事件发送失败
     */
    public final void markInstallFailed(List<EventInfo> events, int errorCode, String errorMsg) {
        // Acts only while install_send is still false; once an install has been reported, failures
        // no longer change install_state.
        if (ValueChecks.isNull(events) || events.size() <= 0) return;
        boolean isInstallReportSuc = SolarPreferences.getBooleanOrDefault("install_send", false);
        if (!isInstallReportSuc) {
            for (EventInfo event : events) {
                // Each _appInstall in the batch resets install_send to false, sets install_state
                // to 102 and records the error code and message.
                if (event.trackEventName.equals("_appInstall")) {
                    SolarPreferences.putBoolean("install_send", false);
                    SolarPreferences.putInt("install_state", 102);
                    app.view.reflect.EventReporter.recordEvent(errorCode, errorMsg, event, "SolarEngineSDK.Api", "sendInstallFailedRecord()");
                }
            }
        }
    }

    /**
     * 签名
     */
    public final String buildSignText(JSONObject jsonObject) {
        // Concatenates non-empty fields as key=value pairs in a fixed order, then returns the
        // HMAC-MD5 hex of that text with the signing key. For example, appkey k, distinct id d,
        // event id e, name n, _ts 1000 and visitor v give
        // "_appkey=k&_distinct_id=d&_event_id=e&_event_name=n&_ts=1000&_visitor_id=v".
        StringBuilder signStringBuilder;
        try {
            signStringBuilder = new StringBuilder();
            int eventType = jsonObject.optInt("_event_type");
            String eventName = jsonObject.optString("_event_name");
            String eventId = jsonObject.optString("_event_id");
            String distinctId = jsonObject.optString("_distinct_id");
            String sessionId = jsonObject.optString("_session_id");
            String visitorId = jsonObject.optString("_visitor_id");
            String accountID = jsonObject.optString("_account_id");
            String appKey;
            long applyTimeMillis = jsonObject.optLong("_ts");
            // Missing fields come back from optString as empty strings and are omitted, so the
            // pair order never shifts between present fields.
            if (ValueChecks.isNotEmpty(accountID)) {
                signStringBuilder.append("_account_id").append("=").append(accountID).append("&");
            }
            // Events of type -1 named sdkRCRequestCost are signed with a fixed key chosen by
            // PackageInfo2.getVersion() instead of the event's own _appkey.
            if (eventType == -1 && eventName.equals("sdkRCRequestCost")) {
                if (PackageInfo2.getVersion() == 1) {
                    appKey = "APP_KEY_PLACEHOLDER_A";
                } else {
                    appKey = "APP_KEY_PLACEHOLDER_B";
                }
            } else {
                appKey = jsonObject.optString("_appkey");
            }
            if (ValueChecks.isNotEmpty(appKey)) {
                signStringBuilder.append("_appkey").append("=").append(appKey).append("&");
            }
            if (ValueChecks.isNotEmpty(distinctId)) {
                signStringBuilder.append("_distinct_id").append("=").append(distinctId).append("&");
            }
            if (ValueChecks.isNotEmpty(eventId)) {
                signStringBuilder.append("_event_id").append("=").append(eventId).append("&");
            }
            if (ValueChecks.isNotEmpty(eventName)) {
                signStringBuilder.append("_event_name").append("=").append(eventName).append("&");
            }
            if (ValueChecks.isNotEmpty(sessionId)) {
                signStringBuilder.append("_session_id").append("=").append(sessionId).append("&");
            }
            // _ts is always included, as 0 when absent, so the text is never empty.
            signStringBuilder.append("_ts").append("=").append(applyTimeMillis).append("&");
            // _visitor_id is the only pair written without a trailing "&"; when it is absent, the
            // text ends with "&_ts=...&".
            if (ValueChecks.isNotEmpty(visitorId)) {
                signStringBuilder.append("_visitor_id").append("=").append(visitorId);
            }
        } catch (Exception e) {
            // On any exception, the null builder makes the method return an empty string, which
            // callers treat as "do not add _si".
            signStringBuilder = null;
            app.view.reflect.EventReporter.recordEventSafely(20005, e.toString(), null, "SolarEngineSDK.Api", "setSignText()", 0);
            SolarEngine.getInstance().getNetworkClient().info("SolarEngineSDK.Api", e.toString());
        }
        return ValueChecks.isNull(signStringBuilder) ? "" : HashUtil.hmacMd5Hex(signStringBuilder.toString(), HashUtil.getSignKey());
    }
}
