/*
 * Assembles the JSON pieces of an outgoing event request. buildEventProperties gathers device,
 * app, channel, experiment, duration and first-time/first-day fields for a TrackEvent.
 * putProperties, putCustomProperties and putUserProperties copy payloads into a request body under
 * "properties" or "custom_properties". Values come from the SolarEngine singleton, the
 * SolarPreferences store and the ReportCache. The per-event-name first-time flag defaults to true
 * until clearFirstFlags writes false, so if clearFirstFlags runs before an event's properties are
 * built, that event already reports false; JSON failures are logged through the engine's network
 * client rather than thrown.
 */
package app.view.reflect;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.lifecycle.ConfigHolder;
import app.analytics.lifecycle.ReportCache;
import app.analytics.lifecycle.SolarEngine;
import sdk.core.config.JsonConfig;
import app.track.event.TrackEvent;
import app.track.event.TrackEventType;
import solar.tracker.model.EventDetails;
import solar.tracker.model.EventType;
import static app.tracking.core.util.ValueChecks.isEmpty;
import static app.tracking.core.util.ValueChecks.isNotEmpty;
import static app.tracking.core.util.ValueChecks.isNotNull;
import static app.tracking.core.util.ValueChecks.isNull;
import static app.tracking.core.util.ValueChecks.mergeJson;
import static app.view.reflect.SolarPreferences.getBooleanOrDefault;
import static app.view.reflect.SolarPreferences.getCachedString;
import static app.view.reflect.SolarPreferences.getString;
import static app.view.reflect.SolarPreferences.putBoolean;
import static app.view.reflect.DeviceInfo.getLocale;
import static app.view.reflect.DeviceInfo.getTimeZoneOffset;

/**
 * Builds the JSON payloads of tracked events.
 */
public final class EventJsonUtils {
    /**
     * Keys that mergeProperties keeps from extraInfo when its test flag is set; every other
     * extraInfo key is dropped in that mode.
     */
    public static final List<String> payPropertyKeys = new ArrayList<String>() {
        {
            add("_pay_amount");
            add("_currency_type");
        }
    };

    /**
     * Marks an event name as no longer first-time: the preference flag that buildEventProperties
     * reads with a default of true is written false, and only while it still reads true, so
     * repeated calls skip the write.
     */
    public static void clearFirstFlags(TrackEvent trackEvent) {
        boolean isFirstTime = getBooleanOrDefault(trackEvent.getCustomEventName(), true);
        if (isFirstTime) {
            putBoolean(trackEvent.getCustomEventName(), false);
        }
    }

    /**
     * merge properties; with test set, only the pay keys of extraInfo are taken
     */
    public static JSONObject mergeProperties(JSONObject properties, JSONObject extraInfo, boolean test) {
        JSONObject mergedJson = new JSONObject();
        try {
            // Both inputs null returns null rather than an empty object, so callers must handle
            // null; a single null input just skips its loop.
            if (isNull(properties) && isNull(extraInfo)) {
                return null;
            }

            if (!isNull(properties)) {
                Iterator<String> iterator = properties.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    mergedJson.put(key, properties.get(key));
                }
            }

            // extraInfo is copied second, so on a duplicate key it overwrites properties; e.g.
            // properties {a:1} and extraInfo {a:2, _pay_amount:9} give {a:2, _pay_amount:9}, but
            // with test set give {a:1, _pay_amount:9}.
            if (!isNull(extraInfo)) {
                Iterator<String> iterator = extraInfo.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = extraInfo.get(key);
                    if (test && !payPropertyKeys.contains(key)) {
                        continue;
                    }
                    mergedJson.put(key, value);
                }
            }
        } catch (JSONException e) {
            // On failure the partly merged object is still returned below, not null.
            SolarEngine.getInstance().getNetworkClient().logError(e);
        }
        return mergedJson;
    }


    /**
     * Stores a copy of eventPayload's top-level keys (nested objects stay shared), plus the two
     * session limit-state strings, each only when non-empty, under "custom_properties", replacing
     * whatever that key held; putUserProperties writes the same key, so whichever runs last wins.
     * A null payload leaves only the state strings.
     */
    public static void putCustomProperties(JSONObject requestBody, JSONObject eventPayload) {
        JSONObject result = new JSONObject();
        try {
            if (isNotNull(eventPayload)) {
                Iterator<String> iter = eventPayload.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    result.put(key, eventPayload.get(key));
                }
            }
            EventDetails sessionData = SolarEngine.getInstance().getSessionData();
            String gaidLimitSolarEngineState = sessionData.getAccountId();
            String oaidLimitSolarEngineState = sessionData.getScreenName();
            if (isNotEmpty(gaidLimitSolarEngineState)) {
                result.put("gaidLimitSolarEngineState", gaidLimitSolarEngineState);
            }
            if (isNotEmpty(oaidLimitSolarEngineState)) {
                result.put("oaidLimitSolarEngineState", oaidLimitSolarEngineState);
            }
            requestBody.put("custom_properties", result);
        } catch (JSONException e) {
            SolarEngine.getInstance().getNetworkClient().logError(e);
        }
    }

    /**
     * Builds "custom_properties" in layers, where a later layer can overwrite keys of an earlier
     * one: cached user properties, then the cached lifecycle report, then the event's custom data,
     * then the session limit-state strings, and for install events three setup metrics.
     */
    public static void putUserProperties(JSONObject requestBody, TrackEvent trackEvent) {
        JSONObject finalUserProperties = new JSONObject();
        try {
            String userPropertyCacheString = getCachedString("se_user_property", "");
            JSONObject cachedUserProperties;
            // An absent or empty cache starts from an empty object; a cache string that is not
            // valid JSON throws, and the broad catch below then leaves "custom_properties"
            // unwritten.
            if (TextUtils.isEmpty(userPropertyCacheString)) {
                cachedUserProperties = new JSONObject();
            } else {
                cachedUserProperties = new JSONObject(userPropertyCacheString);
            }
            Iterator<String> it = cachedUserProperties.keys();
            while (it.hasNext()) {
                String key = it.next();
                finalUserProperties.put(key, cachedUserProperties.get(key));
            }
            // copy the cached report of the lifecycle event, chosen by the event type's ordinal
            switch (trackEvent.getTrackEventType().ordinal()) {
                // The cases depend on the declaration order of the TrackEventType constants, so
                // reordering that enum changes which report is copied; ordinals other than 1, 2
                // and 3 copy no report.
                case 1:
                    copyJsonInto(ReportCache.getInstance().getReport(EventType.AppStart), finalUserProperties);
                    break;
                case 3:
                    copyJsonInto(ReportCache.getInstance().getReport(EventType.AppInstall), finalUserProperties);
                    break;
                case 2:
                    copyJsonInto(ReportCache.getInstance().getReport(EventType.AppEnd), finalUserProperties);
                    break;
            }
            JSONObject customData = trackEvent.getCustomData();
            if (isNotNull(customData)) {
                mergeJson(finalUserProperties, customData);
            }
            String gaidLimitState = SolarEngine.getInstance().getSessionData().getAccountId();
            if (isNotEmpty(gaidLimitState)) {
                finalUserProperties.put("gaidLimitSolarEngineState", gaidLimitState);
            }
            String oaidLimitState = SolarEngine.getInstance().getSessionData().getScreenName();
            if (isNotEmpty(oaidLimitState)) {
                finalUserProperties.put("oaidLimitSolarEngineState", oaidLimitState);
            }
            // 仅在安装事件中添加参数 get_oaid_duration，oaid_retry_times，sdk_set_up_time
            if (trackEvent.getTrackEventType() == TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL) {
                finalUserProperties.put("get_oaid_duration", SolarEngine.getInstance().getSessionData().getDuration());
                finalUserProperties.put("oaid_retry_times", SolarEngine.getInstance().getSessionData().getIndex());
                finalUserProperties.put("sdk_set_up_time", SolarEngine.getInstance().getSessionStartTime());
            }
            requestBody.put("custom_properties", finalUserProperties);
        } catch (Exception e) {
            SolarEngine.getInstance().getNetworkClient().logError(e);
        }
    }

    /**
     * put event data in json(name properties value jsonobject)
     *
     * @param requestBody requestBody
     * @param eventPayload sendData    value json object
     */
    public static void putProperties(JSONObject requestBody, JSONObject eventPayload) {
        // Copies eventPayload's top-level keys into a new object stored under "properties", so
        // adding or removing keys on one does not affect the other while nested values stay
        // shared; eventPayload must be non-null because it is read without a check.
        JSONObject result = new JSONObject();
        try {
            Iterator<String> iter;
            iter = eventPayload.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                result.put(key, eventPayload.get(key));
            }
            requestBody.put("properties", result);
        } catch (JSONException e) {
            SolarEngine.getInstance().getNetworkClient().logError(e);
        }
    }

    /**
     * build event data
     *
     * @param trackEvent trackEvent
     */
    public static JSONObject buildEventProperties(TrackEvent trackEvent) {
        // Returns a new object; if a JSON put fails, the fields added up to that point are
        // returned.
        Context context = SolarEngine.getInstance().getContext();
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("_language", DeviceInfo.getLanguage());

            //add locale
            eventProperties.put("_locale", getLocale());

            //add time zone
            eventProperties.put("_time_zone", getTimeZoneOffset());

            eventProperties.put("_log_count", trackEvent.getLogCount());

            eventProperties.put("_manufacturer", getString("manufacturer"));

            eventProperties.put("_platform", 1);

            //add os version
            eventProperties.put("_os_version", getString("os_version"));

            eventProperties.put("_screen_height", DeviceInfo.getScreenHeight(context));

            eventProperties.put("_screen_width", DeviceInfo.getScreenWidth(context));

            eventProperties.put("_density", DeviceInfo.getDensity(context));

            //add device model
            eventProperties.put("_device_model", getString("device_modle"));

            // _device_type is 1 unless DeviceInfo reports a tablet, in which case it is 2.
            int type = 1;
            if (DeviceInfo.isTablet(context)) {
                type = 2;
            }
            eventProperties.put("_device_type", type);

            // 手机网络状态:
            eventProperties.put("_network_type", NetworkUtils.getNetworkType(context));

            // app版本code
            eventProperties.put("_app_version", DeviceInfo.getVersionName(context));
            eventProperties.put("_app_version_code", String.valueOf(DeviceInfo.getVersionCode(context)));

            // 应用包名
            eventProperties.put("_package_name", DeviceInfo.getPackageName(context));

            // 应用名称
            eventProperties.put("_app_name", DeviceInfo.getAppName(context));

            // 渠道
            String channel = SolarEngine.getInstance().getDeviceInfo().getChannel();
            // A channel left empty by the device info falls back to the app manifest meta-data
            // entry named below.
            if (isEmpty(channel)) {
                channel = DeviceInfo.getMetaData(context, "UMENG_CHANNEL");
            }
            eventProperties.put("_channel", channel);

            eventProperties.put("_lib", 1);

            eventProperties.put("_lib_version", "1.2.8.1");

            ConfigHolder config = SolarEngine.getInstance().getConfigStub();
            if (isNotNull(config)) {
                config.getConfigValue();
            }

            // Experiment fields are added only when their cached strings are non-empty, and the
            // two id lists only when SdkUtil parses them to a non-null array, so a malformed
            // cached list omits the key instead of failing the build.
            String combinationId = getCachedString("combination_id", "");
            if (!isEmpty(combinationId)) {
                eventProperties.put("_combination_id", combinationId);
            }

            String groupIdList = getCachedString("group_id_list", "");
            if (!isEmpty(groupIdList)) {
                JSONArray jsonArray = SdkUtil.toJsonArray(groupIdList);
                if (isNotNull(jsonArray)) {
                    eventProperties.put("_group_id_list", jsonArray);
                }
            }
            String experimentsGroupIdList = getCachedString("experiments_group_id_list", "");
            if (!isEmpty(experimentsGroupIdList)) {
                JSONArray jsonArray = SdkUtil.toJsonArray(experimentsGroupIdList);
                if (isNotNull(jsonArray)) {
                    eventProperties.put("_experiment_group_id_list", jsonArray);
                }
            }

            //add duration
            TrackEventType trackEventType = trackEvent.getTrackEventType();
            if (trackEventType == TrackEventType.TRACK_EVENT_TYPE_TIMER_EVENT) {
                // Timer events report elapsed time since the start stored under the event name;
                // e.g. a stored start of 5000 and elapsedRealtime 8000 give _duration 3000, and
                // with no stored start the default 0 makes the duration the whole time since boot.
                long startTime = SolarPreferences.getInstance().getLongOrDefault(trackEvent.getCustomEventName(), 0L);
                long durationValue = SystemClock.elapsedRealtime() - startTime;
                eventProperties.put("_duration",durationValue);
            } else if(trackEventType == TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT){
                eventProperties.put("_duration",trackEvent.getDuration());
            }

            //add "_is_first_time" and "_is_first_day"
            if (SolarEngine.getInstance().getGlobalConfig().isFirstLaunch()) {
                eventProperties.put("_is_first_time", true);
                eventProperties.put("_is_first_day", true);
            } else {
                if (!trackEventTypes.contains(trackEventType)) {
                    // The per-name flag defaults to true until clearFirstFlags writes false for
                    // that event name.
                    boolean isFirstTime = getBooleanOrDefault(trackEvent.getCustomEventName(), true);
                    eventProperties.put("_is_first_time", isFirstTime);
                    boolean isFirstDay = getBooleanOrDefault("is_frist_day", true);
                    eventProperties.put("_is_first_day", isFirstDay);
                } else {
                    String fat = getString("first_activation_time");
                    // An install counts as first-time only while no first activation time has been
                    // stored.
                    if (trackEventType == TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL) {
                        eventProperties.put("_is_first_time", isEmpty(fat));
                    } else {
                        boolean isFirstTime = getBooleanOrDefault(trackEvent.getCustomEventName(), true);
                        eventProperties.put("_is_first_time", isFirstTime);
                    }

                    long firstActiveTime = SolarEngine.getInstance().getUserInfo().getStartTime();
                    long endLimitedFirstDayTime = SolarEngine.getInstance().getUserInfo().getEndTime();
                    long loggedTime = trackEvent.getTrackTime();
                    // The first-day window is inclusive at both ends; e.g. start 1000 and end
                    // 86400999 make track times 1000 and 86400999 true and 86401000 false.
                    boolean isFirstDay = loggedTime >= firstActiveTime && loggedTime <= endLimitedFirstDayTime;
                    if (isFirstDay) {
                        eventProperties.put("_is_first_day", true);
                    } else {
                        eventProperties.put("_is_first_day", false);
                    }
                }
            }

            JsonConfig iMsgReportSender = SolarEngine.getInstance().getReportSender();
            if (isNotNull(iMsgReportSender)) {
                iMsgReportSender.getJson();
            }

        } catch (JSONException e) {
            SolarEngine.getInstance().getNetworkClient().logError(e);
        }
        return eventProperties;
    }

    /**
     * copy all keyValue from origin to target
     *
     * @param origin origin
     * @param target target
     */
    public static void copyJsonInto(JSONObject origin, JSONObject target) {
        // A null origin is a no-op; keys already in target are overwritten by origin's values, and
        // a failure stops the copy partway with the keys copied so far kept.
        if (isNull(origin)) {
            return;
        }

        try {
            Iterator<String> iter;
            iter = origin.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                target.put(key, origin.get(key));
            }
        } catch (JSONException e) {
            SolarEngine.getInstance().getNetworkClient().logError(e);
        }
    }

    /**
     * Lifecycle types whose _is_first_day comes from the user's first-day time window in
     * buildEventProperties instead of the stored day flag; the list is public and mutable, so
     * additions change that choice.
     */
    public static List<TrackEventType> trackEventTypes = new ArrayList<TrackEventType>() {
        {
            add(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START);
            add(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL);
            add(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_PURCHASE);
            add(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_IMPRESSION);
        }
    };
}
