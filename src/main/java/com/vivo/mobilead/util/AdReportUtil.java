/*
 * Builds and sends analytics reports for ad and content events, and each report path first tests
 * one bit of the report flags held by the AdConfigManager singleton, returning silently when that
 * bit is off. Each report is built as a fresh HashMap of string parameters whose keys come from
 * StringDecoder.decode or StringDecryptor.decrypt, and most values pass through emptyToDefault so
 * that null or empty inputs become "-10000". The map goes to RequestInfo.replaceParams, the
 * resulting RequestInfo gets a position id and a request id, and ParamManager.report dispatches
 * it. No state is kept between calls; the only shared objects are the manager and DeviceInfo
 * singletons, which are read on each call. Wrappers such as reportSimpleEvent, reportContentEvent
 * and reportDeepLinkFailure forward to a fuller method with fixed extra arguments.
 */
package com.vivo.mobilead.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONObject;

import com.vivo.ad.model.ActionInfo;
import com.vivo.ad.model.AdData;
import com.vivo.mobilead.cache.RequestInfo;
import com.vivo.mobilead.manager.AdConfigManager;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.manager.ParamManager;
import com.vivo.mobilead.unified.exitFloat.ExitFloatItem;

/**
 * 打点上报工具，每类上报先检查配置中对应的开关位
 */
public class AdReportUtil {
    /**
     * 空值替换为默认值 -10000
     */
    private static String emptyToDefault(String value) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so
        // emptyToDefault(null) and emptyToDefault("") both give "-10000", while
        // emptyToDefault("abc") gives "abc"; a string of spaces is not empty and passes through
        // unchanged.
        return TextUtils.isEmpty(value) ? String.valueOf(-10000) : value;
    }

    /**
     * Reports a click on adData. eventCode and extra are stored under their own keys, while the ad
     * id, ad type, package name, material id, position id and request id are read from adData.
     * Nothing is sent when flag bit 5 is off or adData is null, and the flag is checked first, so
     * a disabled report never touches adData.
     */
    public static void reportAdClick(AdData adData, String eventCode, String extra) {
        if (!AdJumpHelper.isBitSet(AdConfigManager.getInstance().getReportFlags(), 5)) {
            return;
        }
        if (adData == null) {
            return;
        }
        // hasInteractiveAction is folded to "1" or "0", so this value is never empty and
        // emptyToDefault below leaves it as it is.
        String isInteraction = String.valueOf(AdInfoUtils.hasInteractiveAction(adData) ? 1 : 0);

        // The domain comes from the DeviceInfo singleton, obtained with the Context held by
        // AppManager; a null or empty domain is sent as "-10000".
        String adDomain = DeviceInfo.getInstance(AppManager.getInstance().getContext()).getDomain();
        // With no material, rid is "", which emptyToDefault turns into "-10000"; a material whose
        // id is 42 gives "42".
        String rid = adData.getMaterial() == null ? "" : String.valueOf(adData.getMaterial().getId());

        Map<String, String> map = new HashMap<>();
        // Each map begins with one fixed entry whose key and value are both constant strings from
        // the decoders, followed by the per-event values.
        map.put(StringDecryptor.decrypt(new byte[]{}, 95), StringDecoder.decode(new byte[]{}, 61));
        // eventCode_ holds adData.getAdId(); the caller's eventCode argument goes into
        // requestEvent further down.
        String eventCode_ = emptyToDefault(adData.getAdId());
        map.put(StringDecoder.decode(new byte[]{}, 4), eventCode_);
        String adDomain_ = emptyToDefault(adDomain);
        map.put(StringDecryptor.decrypt(new byte[]{}, 99), adDomain_);
        // The ad type is put here and again as adtype_ below under a second key, so both
        // parameters carry the same value.
        String adtype = emptyToDefault(String.valueOf(adData.getAdType()));
        map.put(StringDecoder.decode(new byte[]{}, 51), adtype);
        String isInteraction_ = emptyToDefault(isInteraction);
        map.put(StringDecryptor.decrypt(new byte[]{}, 104), isInteraction_);
        String pkgName = emptyToDefault(adData.getPackageName());
        map.put(StringDecryptor.decrypt(new byte[]{}, 71), pkgName);
        String requestEvent = emptyToDefault(eventCode);
        map.put(StringDecoder.decode(new byte[]{}, 141), requestEvent);
        String rid_ = emptyToDefault(rid);
        map.put(StringDecryptor.decrypt(new byte[]{}, 52), rid_);
        String requestId_ = emptyToDefault(extra);
        map.put(StringDecoder.decode(new byte[]{}, 64), requestId_);
        String adtype_ = emptyToDefault(String.valueOf(adData.getAdType()));
        map.put(StringDecoder.decode(new byte[]{}, 28), adtype_);

        // The filled map and one constant string go to RequestInfo.replaceParams, and its result
        // plus a second constant string build the RequestInfo; the position id and request id are
        // then set on that object instead of being placed in the map.
        RequestInfo requestInfo = new RequestInfo(RequestInfo.replaceParams(StringDecryptor.decrypt(new byte[]{}, 24), map), StringDecoder.decode(new byte[]{}, 82));
        // Both ids are read from adData, not from the arguments, so an ad without a position id or
        // request id is still reported, with "-10000" in that field.
        requestInfo.setPositionId(emptyToDefault(adData.getPositionId()));
        requestInfo.setRequestId(emptyToDefault(adData.getRequestId()));
        // ParamManager.report receives the finished RequestInfo; this method returns nothing and
        // gives its caller no outcome.
        ParamManager.getInstance().report(requestInfo);
    }

    /**
     * Reports a display of adData with the same gate (bit 5), null check and value sources as
     * reportAdClick, but without the interaction value, so its map holds one entry fewer.
     */
    public static void reportAdShow(AdData adData, String eventCode, String extra) {
        if (!AdJumpHelper.isBitSet(AdConfigManager.getInstance().getReportFlags(), 5)) {
            return;
        }
        if (adData == null) {
            return;
        }
        String adDomain = DeviceInfo.getInstance(AppManager.getInstance().getContext()).getDomain();
        String rid = adData.getMaterial() == null ? "" : String.valueOf(adData.getMaterial().getId());

        Map<String, String> map = new HashMap<>();
        map.put(StringDecoder.decode(new byte[]{}, 170), StringDecoder.decode(new byte[]{}, 66));
        String event_code = emptyToDefault(adData.getAdId());
        map.put(StringDecryptor.decrypt(new byte[]{}, 82), event_code);
        String domain = emptyToDefault(adDomain);
        map.put(StringDecryptor.decrypt(new byte[]{}, 217), domain);
        String ad_type = emptyToDefault(String.valueOf(adData.getAdType()));
        map.put(StringDecoder.decode(new byte[]{}, 11), ad_type);
        String pkg_name = emptyToDefault(adData.getPackageName());
        map.put(StringDecoder.decode(new byte[]{}, 211), pkg_name);
        String request_eventCode = emptyToDefault(eventCode);
        map.put(StringDecoder.decode(new byte[]{}, 176), request_eventCode);
        String rid_ = emptyToDefault(rid);
        map.put(StringDecoder.decode(new byte[]{}, 52), rid_);
        String requestId_ = emptyToDefault(extra);
        map.put(StringDecryptor.decrypt(new byte[]{}, 113), requestId_);
        String adtype_ = emptyToDefault(String.valueOf(adData.getAdType()));
        map.put(StringDecryptor.decrypt(new byte[]{}, 117), adtype_);

        RequestInfo requestInfo = new RequestInfo(RequestInfo.replaceParams(StringDecoder.decode(new byte[]{}, 82), map), StringDecryptor.decrypt(new byte[]{}, 92));
        requestInfo.setPositionId(emptyToDefault(adData.getPositionId()));
        requestInfo.setRequestId(emptyToDefault(adData.getRequestId()));
        ParamManager.getInstance().report(requestInfo);
    }


    /**
     * Reports a close of adData and is gated on flag bit 4, unlike the other adData reports, which
     * use bit 5, so a configuration can turn close reports off on their own. Its map has the same
     * entries as reportAdClick, including the "1"/"0" interaction value.
     */
    public static void reportAdClose(AdData adData, String eventCode, String extra) {
        if (!AdJumpHelper.isBitSet(AdConfigManager.getInstance().getReportFlags(), 4)) {
            return;
        }
        if (adData == null) {
            return;
        }
        String isInteraction = String.valueOf(AdInfoUtils.hasInteractiveAction(adData) ? 1 : 0);
        String adDomain = DeviceInfo.getInstance(AppManager.getInstance().getContext()).getDomain();
        String rid = adData.getMaterial() == null ? "" : String.valueOf(adData.getMaterial().getId());

        Map<String, String> map = new HashMap<>();
        map.put(StringDecryptor.decrypt(new byte[]{}, 212), StringDecoder.decode(new byte[]{}, 62));
        String event_code = emptyToDefault(adData.getAdId());
        map.put(StringDecryptor.decrypt(new byte[]{}, 124), event_code);
        String domain = emptyToDefault(adDomain);
        map.put(StringDecryptor.decrypt(new byte[]{}, 25), domain);
        String ad_type = emptyToDefault(String.valueOf(adData.getAdType()));
        map.put(StringDecryptor.decrypt(new byte[]{}, 193), ad_type);
        String isInteraction_ = emptyToDefault(isInteraction);
        map.put(StringDecryptor.decrypt(new byte[]{}, 82), isInteraction_);
        String pkg_name = emptyToDefault(adData.getPackageName());
        map.put(StringDecoder.decode(new byte[]{}, 222), pkg_name);
        String request_eventCode = emptyToDefault(eventCode);
        map.put(StringDecryptor.decrypt(new byte[]{}, 135), request_eventCode);
        String rid_ = emptyToDefault(rid);
        map.put(StringDecoder.decode(new byte[]{}, 216), rid_);
        String requestId_ = emptyToDefault(extra);
        map.put(StringDecoder.decode(new byte[]{}, 170), requestId_);
        // adinfoId_ carries the ad type again, so this map also holds the ad type under two keys.
        String adinfoId_ = emptyToDefault(String.valueOf(adData.getAdType()));
        map.put(StringDecoder.decode(new byte[]{}, 186), adinfoId_);

        RequestInfo requestInfo = new RequestInfo(RequestInfo.replaceParams(StringDecoder.decode(new byte[]{}, 89), map), StringDecryptor.decrypt(new byte[]{}, 35));
        requestInfo.setPositionId(emptyToDefault(adData.getPositionId()));
        requestInfo.setRequestId(emptyToDefault(adData.getRequestId()));
        ParamManager.getInstance().report(requestInfo);
    }

    /**
     * Reports a download for adData under flag bit 5, with the same entries as reportAdClick. Here
     * isInteraction is built from the String.valueOf(1) and String.valueOf(0) branches, which
     * yield the same "1" or "0".
     */
    public static void reportAdDownload(AdData adData, String eventCode, String extra) {
        if (!AdJumpHelper.isBitSet(AdConfigManager.getInstance().getReportFlags(), 5)) {
            return;
        }
        if (adData == null) {
            return;
        }
        String isInteraction = AdInfoUtils.hasInteractiveAction(adData) ? String.valueOf(1) : String.valueOf(0);
        String adDomain = DeviceInfo.getInstance(AppManager.getInstance().getContext()).getDomain();
        String rid = adData.getMaterial() == null ? "" : String.valueOf(adData.getMaterial().getId());

        Map<String, String> map = new HashMap<>();
        map.put(StringDecryptor.decrypt(new byte[]{}, 1), StringDecoder.decode(new byte[]{}, 78));
        String event_code = emptyToDefault(adData.getAdId());
        map.put(StringDecoder.decode(new byte[]{}, 200), event_code);
        String domain = emptyToDefault(adDomain);
        map.put(StringDecryptor.decrypt(new byte[]{}, 125), domain);
        String ad_type = emptyToDefault(String.valueOf(adData.getAdType()));
        map.put(StringDecoder.decode(new byte[]{}, 67), ad_type);
        String isInteraction_ = emptyToDefault(isInteraction);
        map.put(StringDecoder.decode(new byte[]{}, 23), isInteraction_);
        String pkg_name = emptyToDefault(adData.getPackageName());
        map.put(StringDecryptor.decrypt(new byte[]{}, 211), pkg_name);
        String request_eventCode = emptyToDefault(eventCode);
        map.put(StringDecoder.decode(new byte[]{}, 96), request_eventCode);
        String rid_ = emptyToDefault(rid);
        map.put(StringDecoder.decode(new byte[]{}, 239), rid_);
        String requestId_ = emptyToDefault(extra);
        map.put(StringDecryptor.decrypt(new byte[]{}, 52), requestId_);
        String adinfoId_ = emptyToDefault(String.valueOf(adData.getAdType()));
        map.put(StringDecryptor.decrypt(new byte[]{}, 33), adinfoId_);

        RequestInfo requestInfo = new RequestInfo(RequestInfo.replaceParams(StringDecryptor.decrypt(new byte[]{}, 5), map), StringDecryptor.decrypt(new byte[]{}, 252));
        requestInfo.setPositionId(emptyToDefault(adData.getPositionId()));
        requestInfo.setRequestId(emptyToDefault(adData.getRequestId()));
        ParamManager.getInstance().report(requestInfo);
    }

    /**
     * Reports an install for adData under flag bit 5; like reportAdShow it carries no interaction
     * value, so the map holds the fixed entry plus eight values.
     */
    public static void reportAdInstall(AdData adData, String eventCode, String extra) {
        if (!AdJumpHelper.isBitSet(AdConfigManager.getInstance().getReportFlags(), 5)) {
            return;
        }
        if (adData == null) {
            return;
        }
        String adDomain = DeviceInfo.getInstance(AppManager.getInstance().getContext()).getDomain();
        String rid = adData.getMaterial() == null ? "" : String.valueOf(adData.getMaterial().getId());

        Map<String, String> map = new HashMap<>();
        map.put(StringDecryptor.decrypt(new byte[]{}, 225), StringDecryptor.decrypt(new byte[]{}, 247));
        String event_code = emptyToDefault(adData.getAdId());
        map.put(StringDecoder.decode(new byte[]{}, 39), event_code);
        String domain = emptyToDefault(adDomain);
        map.put(StringDecryptor.decrypt(new byte[]{}, 77), domain);
        String ad_type = emptyToDefault(String.valueOf(adData.getAdType()));
        map.put(StringDecryptor.decrypt(new byte[]{}, 236), ad_type);
        String pkg_name = emptyToDefault(adData.getPackageName());
        map.put(StringDecryptor.decrypt(new byte[]{}, 43), pkg_name);
        String request_eventCode = emptyToDefault(eventCode);
        map.put(StringDecoder.decode(new byte[]{}, 84), request_eventCode);
        String rid_ = emptyToDefault(rid);
        map.put(StringDecoder.decode(new byte[]{}, 178), rid_);
        String requestId_ = emptyToDefault(extra);
        map.put(StringDecryptor.decrypt(new byte[]{}, 223), requestId_);
        String adinfoId_ = emptyToDefault(String.valueOf(adData.getAdType()));
        map.put(StringDecoder.decode(new byte[]{}, 117), adinfoId_);

        RequestInfo requestInfo = new RequestInfo(RequestInfo.replaceParams(StringDecryptor.decrypt(new byte[]{}, 20), map), StringDecoder.decode(new byte[]{}, 28));
        requestInfo.setPositionId(emptyToDefault(adData.getPositionId()));
        requestInfo.setRequestId(emptyToDefault(adData.getRequestId()));
        ParamManager.getInstance().report(requestInfo);
    }

    /**
     * Reports a finish event for adData under flag bit 5, with the same entries as
     * reportAdInstall; clsk_id, like adinfoId_ in the other methods, holds the ad type.
     */
    public static void reportAdFinish(AdData adData, String eventCode, String extra) {
        if (!AdJumpHelper.isBitSet(AdConfigManager.getInstance().getReportFlags(), 5)) {
            return;
        }
        if (adData == null) {
            return;
        }
        String adDomain = DeviceInfo.getInstance(AppManager.getInstance().getContext()).getDomain();
        String rid = adData.getMaterial() == null ? "" : String.valueOf(adData.getMaterial().getId());

        Map<String, String> map = new HashMap<>();
        map.put(StringDecoder.decode(new byte[]{}, 215), StringDecryptor.decrypt(new byte[]{}, 200));
        String event_code = emptyToDefault(adData.getAdId());
        map.put(StringDecryptor.decrypt(new byte[]{}, 82), event_code);
        String domain = emptyToDefault(adDomain);
        map.put(StringDecoder.decode(new byte[]{}, 11), domain);
        String ad_type = emptyToDefault(String.valueOf(adData.getAdType()));
        map.put(StringDecoder.decode(new byte[]{}, 146), ad_type);
        String pkg_name = emptyToDefault(adData.getPackageName());
        map.put(StringDecryptor.decrypt(new byte[]{}, 141), pkg_name);
        String request_eventCode = emptyToDefault(eventCode);
        map.put(StringDecryptor.decrypt(new byte[]{}, 54), request_eventCode);
        String rid_ = emptyToDefault(rid);
        map.put(StringDecoder.decode(new byte[]{}, 89), rid_);
        String requestId_ = emptyToDefault(extra);
        map.put(StringDecoder.decode(new byte[]{}, 98), requestId_);
        String clsk_id = emptyToDefault(String.valueOf(adData.getAdType()));
        map.put(StringDecryptor.decrypt(new byte[]{}, 165), clsk_id);

        RequestInfo requestInfo = new RequestInfo(RequestInfo.replaceParams(StringDecoder.decode(new byte[]{}, 73), map), StringDecoder.decode(new byte[]{}, 33));
        requestInfo.setPositionId(emptyToDefault(adData.getPositionId()));
        requestInfo.setRequestId(emptyToDefault(adData.getRequestId()));
        ParamManager.getInstance().report(requestInfo);
    }

    /**
     * Sends a simple event with an empty third-party label, which goes out as "" and not as
     * "-10000" because the label is not passed through emptyToDefault in reportSimpleEventWithTag.
     */
    public static void reportSimpleEvent(String rid, String domain, String origin, String place, String isInteraction, String pkg) {
        reportSimpleEventWithTag(rid, domain, origin, place, isInteraction, pkg, "");
    }
    /**
     * Reports a simple event with no AdData object, gated on flag bit 1. Five of the string
     * arguments are defaulted into the map, while rid is not put in the map and becomes the
     * request id instead. No position id is set on this RequestInfo.
     */
    public static void reportSimpleEventWithTag(String rid, String domain, String origin, String place, String isInteraction, String pkg,
                                                String thirdPartyLabel) {
        if (!AdJumpHelper.isBitSet(AdConfigManager.getInstance().getReportFlags(), 1)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(StringDecryptor.decrypt(new byte[]{}, 42), StringDecoder.decode(new byte[]{}, 189));

        // The locals point_code, from_point_code, content_type, page_type and advert_code hold
        // domain, origin, place, isInteraction and pkg respectively.
        String point_code = emptyToDefault(domain);
        map.put(StringDecryptor.decrypt(new byte[]{}, 120), point_code);
        String from_point_code = emptyToDefault(origin);
        map.put(StringDecryptor.decrypt(new byte[]{}, 45), from_point_code);
        String content_type = emptyToDefault(place);
        map.put(StringDecryptor.decrypt(new byte[]{}, 220), content_type);
        String page_type = emptyToDefault(isInteraction);
        map.put(StringDecryptor.decrypt(new byte[]{}, 225), page_type);
        String advert_code = emptyToDefault(pkg);
        map.put(StringDecoder.decode(new byte[]{}, 134), advert_code);
        // The label skips emptyToDefault. String.valueOf with a String argument resolves to
        // valueOf(Object), so null becomes the text "null" and "" stays "", as with the empty
        // label that reportSimpleEvent passes.
        String pointInfo = String.valueOf(thirdPartyLabel);
        map.put(StringDecryptor.decrypt(new byte[]{}, 182), pointInfo);

        // As in the other reports, the map and one constant string go to
        // RequestInfo.replaceParams, and a second constant string completes the RequestInfo.
        RequestInfo requestInfo = new RequestInfo(RequestInfo.replaceParams(StringDecoder.decode(new byte[]{}, 107), map), StringDecoder.decode(new byte[]{}, 11));
        requestInfo.setRequestId(emptyToDefault(rid));
        ParamManager.getInstance().report(requestInfo);
    }

    /**
     * Forwards all ten arguments in order to reportContentEventWithTag with an empty pointInfo,
     * which emptyToDefault there turns into "-10000".
     */
    public static void reportContentEvent(String point_code, String from_point_code, String rid,
                                          String content_type, String page_type, String time_stamp, String event_code, String adDomain,
                                          String adinfoId, String pkgName) {
        reportContentEventWithTag(point_code, from_point_code, rid, content_type,
                page_type, time_stamp, event_code, adDomain, adinfoId, pkgName, "");
    }
    /**
     * Reports a content event gated on flag bit 2. Nine of the eleven arguments go into the map,
     * while point_code becomes the request id and page_type the position id. Every value,
     * pointInfo included, is defaulted, so empty arguments are sent as "-10000".
     */
    public static void reportContentEventWithTag(String point_code, String from_point_code, String rid,
            String content_type, String page_type, String time_stamp, String event_code, String adDomain,
            String adinfoId, String pkgName, String pointInfo) {
        if (!AdJumpHelper.isBitSet(AdConfigManager.getInstance().getReportFlags(), 2)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(StringDecryptor.decrypt(new byte[]{}, 223), StringDecryptor.decrypt(new byte[]{}, 86));

        String from_point_code_ = emptyToDefault(from_point_code);
        map.put(StringDecryptor.decrypt(new byte[]{}, 17), from_point_code_);
        String rid_ = emptyToDefault(rid);
        map.put(StringDecryptor.decrypt(new byte[]{}, 216), rid_);
        String content_type_ = emptyToDefault(content_type);
        map.put(StringDecryptor.decrypt(new byte[]{}, 83), content_type_);
        String time_stamp_ = emptyToDefault(time_stamp);
        map.put(StringDecryptor.decrypt(new byte[]{}, 48), time_stamp_);
        String event_code_ = emptyToDefault(event_code);
        map.put(StringDecoder.decode(new byte[]{}, 2), event_code_);
        String adDomain_ = emptyToDefault(adDomain);
        map.put(StringDecryptor.decrypt(new byte[]{}, 201), adDomain_);
        String adinfoId_ = emptyToDefault(adinfoId);
        map.put(StringDecryptor.decrypt(new byte[]{}, 59), adinfoId_);
        String pkgNameformat = emptyToDefault(pkgName);
        map.put(StringDecoder.decode(new byte[]{}, 12), pkgNameformat);
        String pointInfo_ = emptyToDefault(pointInfo);
        map.put(StringDecoder.decode(new byte[]{}, 147), pointInfo_);

        RequestInfo requestInfo = new RequestInfo(RequestInfo.replaceParams(StringDecryptor.decrypt(new byte[]{}, 182), map), StringDecryptor.decrypt(new byte[]{}, 155));
        requestInfo.setPositionId(emptyToDefault(page_type));
        requestInfo.setRequestId(emptyToDefault(point_code));
        ParamManager.getInstance().report(requestInfo);
    }

    /**
     * Reports a full event gated on flag bit 3. Ten of the twelve arguments are defaulted into the
     * map, content_type becomes the position id and from_point_code becomes the request id. The
     * separate requestId argument is only a map value and does not set the RequestInfo request id.
     */
    public static void reportFullEvent(String point_code, String from_point_code, String pkg, String rid,
                                       String requestId, String content_type, String page_type, String timestamp, String duration, String log_timestamp, String state, String point_info) {
        if (!AdJumpHelper.isBitSet(AdConfigManager.getInstance().getReportFlags(), 3)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(StringDecryptor.decrypt(new byte[]{}, 79), StringDecoder.decode(new byte[]{}, 182));

        String point_code_ = emptyToDefault(point_code);
        map.put(StringDecryptor.decrypt(new byte[]{}, 190), point_code_);
        String pkg_ = emptyToDefault(pkg);
        map.put(StringDecryptor.decrypt(new byte[]{}, 66), pkg_);
        String rid_ = emptyToDefault(rid);
        map.put(StringDecryptor.decrypt(new byte[]{}, 228), rid_);
        String requestId_ = emptyToDefault(requestId);
        map.put(StringDecryptor.decrypt(new byte[]{}, 9), requestId_);
        String page_type_ = emptyToDefault(page_type);
        map.put(StringDecoder.decode(new byte[]{}, 239), page_type_);
        String timestamp_ = emptyToDefault(timestamp);
        map.put(StringDecoder.decode(new byte[]{}, 160), timestamp_);
        String duration_ = emptyToDefault(duration);
        map.put(StringDecoder.decode(new byte[]{}, 94), duration_);
        String log_timestamp_ = emptyToDefault(log_timestamp);
        map.put(StringDecryptor.decrypt(new byte[]{}, 51), log_timestamp_);
        String state_ = emptyToDefault(state);
        map.put(StringDecryptor.decrypt(new byte[]{}, 61), state_);
        String point_info_ = emptyToDefault(point_info);
        map.put(StringDecryptor.decrypt(new byte[]{}, 93), point_info_);

        RequestInfo requestInfo = new RequestInfo(RequestInfo.replaceParams(StringDecoder.decode(new byte[]{}, 243), map), StringDecryptor.decrypt(new byte[]{}, 86));
        requestInfo.setPositionId(emptyToDefault(content_type));
        requestInfo.setRequestId(emptyToDefault(from_point_code));
        ParamManager.getInstance().report(requestInfo);
    }

    /**
     * 退出浮窗上报
     */
    public static void reportExitFloatEvents(List<ExitFloatItem> floatItemList, String rid, String sourcePointCode,
                                             String pkgName, String requestId, String timestamp,
                                             String actionType, String state, String pendId) {
        // Exit-float reports share flag bit 3 with reportFullEvent, so turning that bit off
        // silences both.
        if (!AdJumpHelper.isBitSet(AdConfigManager.getInstance().getReportFlags(), 3)) {
            return;
        }
        // The array is built even when the list is null or empty. It then stays empty and is sent
        // as the JSON text "[]", which is not empty and so is not replaced by "-10000".
        JSONArray array = new JSONArray();
        if (floatItemList != null && floatItemList.size() > 0) {
            for (ExitFloatItem item : floatItemList) {
                // Null items and items without AdData are skipped, so the array can hold fewer
                // objects than floatItemList has elements.
                if (item == null) {
                    continue;
                }
                AdData adData = item.getAdData();
                if (adData == null) {
                    continue;
                }

                JSONObject object = new JSONObject();
                // Unlike the map values, per-item JSON fields are not defaulted: an empty ad id,
                // position id or package name leaves its key out of that item's object.
                if (!TextUtils.isEmpty(adData.getAdId())) {
                    String eventCode = adData.getAdId();
                    JsonUtil.put(object, StringDecoder.decode(new byte[]{}, 28), eventCode);
                }
                if (!TextUtils.isEmpty(adData.getPositionId())) {
                    String title = adData.getPositionId();
                    JsonUtil.put(object, StringDecryptor.decrypt(new byte[]{}, 198), title);
                }
                // The ad type is written for each item that reaches this point, with no emptiness
                // check.
                String adType = String.valueOf(adData.getAdType());
                JsonUtil.put(object, StringDecryptor.decrypt(new byte[]{}, 103), adType);
                if (!TextUtils.isEmpty(adData.getPackageName())) {
                    String pkgName_ = adData.getPackageName();
                    JsonUtil.put(object, StringDecryptor.decrypt(new byte[]{}, 206), pkgName_);
                }
                ActionInfo actionInfo = adData.getTrackInfo();
                // The interactive flag is 1 only when getTrackInfo() is non-null and its action
                // type equals 1; a missing ActionInfo or any other type gives 0. It is computed
                // from the track info, not through AdInfoUtils.hasInteractiveAction as in the
                // other adData reports.
                int typeInteractive = 0;
                if (actionInfo != null) {
                    if (1 == actionInfo.getActionType()) {
                        typeInteractive = 1;
                    }
                }
                String interactiveType = String.valueOf(typeInteractive);
                JsonUtil.put(object, StringDecoder.decode(new byte[]{}, 149), interactiveType);
                //添加到数组
                if (object.length() > 0) {
                    // Only objects that hold at least one key are appended, so an item cannot add
                    // an empty {} to the array.
                    array.put(object);
                }
            }
        }

        // The per-call arguments follow the same default rule as the other reports; rid becomes
        // the request id below, and no position id is set.
        Map<String, String> map = new HashMap<>();
        map.put(StringDecryptor.decrypt(new byte[]{}, 96), StringDecryptor.decrypt(new byte[]{}, 70));

        String sourcePointCode_ = emptyToDefault(sourcePointCode);
        map.put(StringDecoder.decode(new byte[]{}, 43), sourcePointCode_);
        String pkgName_ = emptyToDefault(pkgName);
        map.put(StringDecryptor.decrypt(new byte[]{}, 54), pkgName_);
        String requestId_ = emptyToDefault(requestId);
        map.put(StringDecoder.decode(new byte[]{}, 239), requestId_);
        String timestamp_ = emptyToDefault(timestamp);
        map.put(StringDecryptor.decrypt(new byte[]{}, 92), timestamp_);
        String actionType_ = emptyToDefault(actionType);
        map.put(StringDecoder.decode(new byte[]{}, 230), actionType_);
        String state_ = emptyToDefault(state);
        map.put(StringDecryptor.decrypt(new byte[]{}, 64), state_);
        String pendId_ = emptyToDefault(pendId);
        map.put(StringDecoder.decode(new byte[]{}, 48), pendId_);
        // array.toString() serialises the collected objects, so two items give "[{...},{...}]",
        // and the whole JSON text becomes one map value.
        String floatsInfo = emptyToDefault(array.toString());
        map.put(StringDecoder.decode(new byte[]{}, 87), floatsInfo);


        RequestInfo requestInfo = new RequestInfo(RequestInfo.replaceParams(StringDecoder.decode(new byte[]{}, 245), map), StringDecryptor.decrypt(new byte[]{}, 62));
        requestInfo.setRequestId(emptyToDefault(rid));
        ParamManager.getInstance().report(requestInfo);
    }

    /**
     * Generic ad event report under flag bit 5, with the same map layout as reportAdClick: the
     * fixed entry, ad id, domain, ad type, "1"/"0" interaction value, package name, caller
     * eventCode, material id, caller extra, and the ad type again. reportDeepLinkFailure builds on
     * it.
     */
    public static void reportAdEvent(AdData adData, String eventCode, String extra) {
        if (!AdJumpHelper.isBitSet(AdConfigManager.getInstance().getReportFlags(), 5)) {
            return;
        }
        if (adData == null) {
            return;
        }
        String isInteraction = String.valueOf(AdInfoUtils.hasInteractiveAction(adData) ? 1 : 0);
        String adDomain = DeviceInfo.getInstance(AppManager.getInstance().getContext()).getDomain();
        String rid = adData.getMaterial() == null ? "" : String.valueOf(adData.getMaterial().getId());

        Map<String, String> map = new HashMap<>();
        map.put(StringDecryptor.decrypt(new byte[]{}, 14), StringDecryptor.decrypt(new byte[]{}, 183));
        String eventCode_ = emptyToDefault(adData.getAdId());
        map.put(StringDecryptor.decrypt(new byte[]{}, 25), eventCode_);
        String adDomain_ = emptyToDefault(adDomain);
        map.put(StringDecoder.decode(new byte[]{}, 13), adDomain_);
        String adType = emptyToDefault(String.valueOf(adData.getAdType()));
        map.put(StringDecryptor.decrypt(new byte[]{}, 130), adType);
        String interactive = emptyToDefault(isInteraction);
        map.put(StringDecoder.decode(new byte[]{}, 189), interactive);
        String pkgName = emptyToDefault(adData.getPackageName());
        map.put(StringDecryptor.decrypt(new byte[]{}, 2), pkgName);
        String reportEvent = emptyToDefault(eventCode);
        map.put(StringDecoder.decode(new byte[]{}, 53), reportEvent);
        // cId holds the material id string, so an ad without material sends "-10000" here.
        String cId = emptyToDefault(rid);
        map.put(StringDecoder.decode(new byte[]{}, 200), cId);
        String reportId = emptyToDefault(extra);
        map.put(StringDecryptor.decrypt(new byte[]{}, 221), reportId);
        String cAdtype = emptyToDefault(String.valueOf(adData.getAdType()));
        map.put(StringDecoder.decode(new byte[]{}, 49), cAdtype);

        RequestInfo requestInfo = new RequestInfo(RequestInfo.replaceParams(StringDecryptor.decrypt(new byte[]{}, 62), map), StringDecryptor.decrypt(new byte[]{}, 12));
        requestInfo.setPositionId(emptyToDefault(adData.getPositionId()));
        requestInfo.setRequestId(emptyToDefault(adData.getRequestId()));
        ParamManager.getInstance().report(requestInfo);
    }


    // A deeplink of the ad that could not be opened: why, and the scene of the click.
    public static void reportDeepLinkFailure(AdData adData, String reason, String scene) {
        // reason fills the eventCode slot and scene the extra slot of reportAdEvent. A deeplink
        // failure is therefore dropped when flag bit 5 is off or adData is null, and a null or
        // empty reason or scene is sent as "-10000".
        reportAdEvent(adData, reason, scene);
    }
}
