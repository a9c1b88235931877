package com.vivo.mobilead.util;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.cache.RequestInfo;
import com.vivo.mobilead.manager.ParamManager;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.model.AdRequestParams;

// Builds the SDK's event reports and hands them to ParamManager, which sends and retries them.
public class AdReportHelper {
    // An event (tag) of the request id, sent to the report url with its extra.
    public static void reportEvent(String tag, String id, String url, String extra) {
        // A null or empty url sends nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The values go in as query parameters, so the builder encodes them.
        String reportUrl = Uri.parse(url).buildUpon()
                .appendQueryParameter("event", tag)
                .appendQueryParameter("id", id)
                .appendQueryParameter("extra", extra)
                .build().toString();
        // The request id travels both in the url and with the RequestInfo.
        ParamManager.getInstance().report(new RequestInfo(reportUrl, id));
    }

    // A jump of the clicked ad: its kind (1 app, 2 replaced URL, 4 scheme app), result (1 done, 2 failed),
    // why it failed, and where the click came from.
    public static void reportAdClick(AdData adData, int jumpType, int result, String reason, String sourceAppend) {
        // Plain concatenation: jumpType 1 and result 2 give "1_2". When a reason is set, it is
        // sent in place of sourceAppend, never both.
        AdReportUtil.reportAdClick(adData, jumpType + "_" + result, TextUtils.isEmpty(reason) ? sourceAppend : reason);
    }

    // The result of launching the ad's app: the source, the click id, the result and the jump scene.
    public static void reportAdResult(AdData adData, String source, String clickId, String result, String jumpScene) {
        // Plain concatenation writes a null part as the text "null", unlike join.
        AdReportUtil.reportAdEvent(adData, result, source + "_" + clickId + "_" + jumpScene);
    }

    // An event of the ad's page: which page and its result (1 failed to load).
    public static void reportAdEvent(AdData adData, String pageKey, int result) {
        AdReportUtil.reportAdEvent(adData, String.valueOf(result), pageKey);
    }

    // The landing page of a click: result (0 opened, 1 failed), tries and why, and the click's data.
    public static void reportLandingResult(AdData adData, int result, int count, String reason, String sourceAppend,
                                           int clickType, int clickPosition, String extraData) {
        // result 1, count 2, clickType 0 and clickPosition 3 give "3_1_2_0_3".
        AdReportUtil.reportAdClick(adData, join(3, result, count, clickType, clickPosition), join(reason, sourceAppend, extraData));
    }

    // An app/mini program opened by a click: its kind, result (1 done, 2 failed) and why.
    public static void reportOpenResult(AdData adData, int type, int result, String reason, String sourceAppend) {
        AdReportUtil.reportAdClick(adData, join(type, result), join(reason, sourceAppend));
    }

    // The app launched through the app store: result (0 done, 1 failed), its error code and message.
    public static void reportLaunchResult(AdData adData, int result, int code, String message, String sourceAppend,
                                          int clickType, int clickPosition, String extraData) {
        AdReportUtil.reportAdClick(adData, join(4, result, code, clickType, clickPosition), join(message, sourceAppend, extraData));
    }

    // The deeplink of a click: result 0 opened, 1 failed.
    public static void reportDeepLinkResult(AdData adData, int result, String sourceAppend, int clickType,
                                            int clickPosition, String extraData) {
        AdReportUtil.reportAdClick(adData, join(5, result, clickType, clickPosition), join(sourceAppend, extraData));
    }

    // A download a click started (its kind) with the extra of the click.
    public static void reportAdEventExtra(AdData adData, int type, String extra) {
        AdReportUtil.reportAdDownload(adData, join(6, type), extra);
    }

    // A choice in the SDK's dialog: the dialog and the button (1 download, 2 confirm, 3 cancel).
    public static void reportDialogAction(AdData adData, int dialog, int action) {
        // dialog 2 with cancel 3 gives "7_2_3".
        AdReportUtil.reportAdEvent(adData, join(7, dialog, action), "");
    }

    // A state of the ad (3: the download dialog shown).
    public static void reportAdStatus(AdData adData, int status) {
        AdReportUtil.reportAdEvent(adData, join(8, status), "");
    }

    public static void reportDownloadStart(AdData adData, int reason, int source, String downloadId) {
        AdReportUtil.reportAdDownload(adData, join(9, reason, source), downloadId);
    }

    public static void reportDownloading(AdData adData, String downloadId) {
        // join of a single number gives just "10".
        AdReportUtil.reportAdDownload(adData, join(10), downloadId);
    }

    public static void reportResume(AdData adData, int reason, String downloadId) {
        AdReportUtil.reportAdDownload(adData, join(11, reason), downloadId);
    }

    // The end of a download: result 1 done, 0 failed (with its status).
    public static void reportDownloadResult(AdData adData, int result, int status, String downloadId) {
        AdReportUtil.reportAdDownload(adData, join(12, result, status), downloadId);
    }

    public static void reportInstallStart(AdData adData) {
        AdReportUtil.reportAdInstall(adData, join(13), "");
    }

    // The end of an install: 1 the app is there, 0 not.
    public static void reportInstallResult(AdData adData, int result) {
        AdReportUtil.reportAdInstall(adData, join(14, result), "");
    }

    // The feedback dialogs: an option that hides the ad, with where it was shown.
    public static void reportAsync(AdData adData, String option, String sourceId) {
        AdReportUtil.reportAdEvent(adData, join(15), join(option, sourceId));
    }

    // A complaint reason chosen in the feedback dialogs.
    public static void reportAdStatus(AdData adData, String reason, String sourceId) {
        AdReportUtil.reportAdEvent(adData, join(16), join(reason, sourceId));
    }

    // An option of the feed dialog chosen.
    public static void reportAdStatus(AdData adData, String sourceId) {
        AdReportUtil.reportAdEvent(adData, join(17), sourceId);
    }

    // The ad's own page opened from the feedback dialog.
    public static void reportPageOpen(AdData adData, String sourceId) {
        AdReportUtil.reportAdEvent(adData, join(18), sourceId);
    }

    // Where the feed dialog's image was touched (size and swipe distance) when it was clicked.
    public static void reportAdLocation(AdData adData, String sourceId, double width, double height, double distance) {
        // Doubles print in Java's form: width 100, height 50 and distance 0 give
        // "19_100.0_50.0_0.0".
        AdReportUtil.reportAdEvent(adData, join(19, width, height, distance), sourceId);
    }

    // A video's end: how long it played of its length, when it began,
    // whether it played to the end (1), where it was shown, and why it stopped.
    public static void reportDurations(AdData adData, long playTime, long totalTime, long startTime, int completeFlag,
                                       int scene, String source, String extra, String reason) {
        AdReportUtil.reportAdFinish(adData, join(20, playTime, totalTime, startTime, completeFlag, scene), join(source, extra, reason));
    }

    // The express sources' events: the slot's request to a source, its answer,
    // and the show and click of its ad, each with the request id, the slot and the app's tag.
    private static void reportSlotEvent(String requestId, String event, String positionId, String sourceTag,
                                        String detail) {
        // reportSimpleEventWithTag takes sourceTag before positionId, the reverse of this method's
        // parameters.
        AdReportUtil.reportSimpleEventWithTag(requestId, event, sourceTag, positionId, detail, "", "");
    }

    // A request to a source (its id) for count ads.
    public static void reportTimedEventSimple(String sourceTag, String requestId, String event, int count, int retry,
                                              int mode, Integer sourceId, int adType, boolean bidding) {
        // Requests carry an empty position id. sourceId 3, count 1, retry 0, mode 2, adType 9 with
        // bidding give "21_3_1_0_2_9_1". A null sourceId leaves an empty field.
        reportSlotEvent(requestId, event, "", sourceTag, join(21, sourceId, count, retry, mode, adType, bidding ? 1 : 0));
    }

    public static void reportRequest(String sourceTag, String requestId, String event, int count, int retry,
                                     int mode, int sourceId, int adType, boolean bidding) {
        // The int sourceId is boxed to Integer here.
        reportTimedEventSimple(sourceTag, requestId, event, count, retry, mode, sourceId, adType, bidding);
    }

    // A source's answer: result 1 an ad, 2 none (with its code and message).
    public static void reportAdStats(String sourceTag, String requestId, String event, String positionId, int retry,
                                     int count, int result, int code, String message, Integer sourceId, boolean bidding) {
        reportSlotEvent(requestId, event, positionId, sourceTag,
                join(22, sourceId, retry, count, result, code, message, bidding ? 1 : 0));
    }

    /**
     * Same report as reportAdStats under another name.
     */
    public static void reportResponse(String sourceTag, String requestId, String event, String positionId, int retry,
                                      int count, int result, int code, String message, Integer sourceId, boolean bidding) {
        reportAdStats(sourceTag, requestId, event, positionId, retry, count, result, code, message, sourceId, bidding);
    }

    // A click of a source's ad.
    public static void reportWithChannel(String event, String sourceId, String positionId, String requestId,
                                         String sourceTag, int area, boolean auto, boolean bidding) {
        // Booleans go out as 1 or 0: area 2, auto false, bidding true give "23_<sourceId>_2_0_1".
        reportSlotEvent(requestId, event, positionId, sourceTag, join(23, sourceId, area, auto ? 1 : 0, bidding ? 1 : 0));
    }

    public static void reportClick(String event, String sourceId, String positionId, String requestId,
                                   String sourceTag, int area, boolean auto, boolean bidding) {
        reportWithChannel(event, sourceId, positionId, requestId, sourceTag, area, auto, bidding);
    }

    // A source's video began (state 1).
    public static void reportWithChannel(String event, String sourceId, String positionId, String requestId,
                                         String sourceTag, int state, boolean bidding) {
        reportSlotEvent(requestId, event, positionId, sourceTag, join(24, sourceId, state, bidding ? 1 : 0));
    }

    // A show of a source's ad, costTime ms after the load began.
    public static void reportTimed(String event, String sourceId, String positionId, String requestId,
                                   String sourceTag, long costTime, int area, boolean bidding) {
        reportSlotEvent(requestId, event, positionId, sourceTag, join(25, sourceId, costTime, area, bidding ? 1 : 0));
    }

    public static void reportShow(String event, String sourceId, String positionId, String requestId,
                                  String sourceTag, long costTime, int area, boolean bidding) {
        reportTimed(event, sourceId, positionId, requestId, sourceTag, costTime, area, bidding);
    }

    // The show or click of the ad the bidding server handed a source.
    public static void reportEvent(AdData adData, ReportEventType.AdModel model, String sourceId) {
        if (model == ReportEventType.AdModel.CLICK) {
            // Show and click both send 26; only the AdReportUtil call tells them apart.
            AdReportUtil.reportAdClick(adData, join(26), sourceId);
        } else {
            AdReportUtil.reportAdShow(adData, join(26), sourceId);
        }
    }

    /**
     * Same report as reportEvent under another name.
     */
    public static void reportAsync(AdData adData, ReportEventType.AdModel model, String sourceId) {
        reportEvent(adData, model, sourceId);
    }

    public static void reportAdInfo(AdData adData, ReportEventType.AdModel model, String sourceId) {
        reportEvent(adData, model, sourceId);
    }

    // The interstitial video screen: its video, show, exposure, click and close events, each with
    // the ad unit and request it belongs to and the ad type it was shown as.
    // The light component (1 shown, 2 dismissed before it was ready).
    public static void reportLightComponent(AdData adData, String adUnitId, int state) {
        // The leading numbers 21 to 26 are used by the express source events too. These go through
        // AdReportUtil on the ad, not through reportSlotEvent.
        AdReportUtil.reportAdEvent(adData, join(21, state), adUnitId);
    }

    // The video failed to play.
    public static void reportVideoError(AdData adData, int scene, String adUnitId, String requestToken) {
        AdReportUtil.reportAdEvent(adData, join(22, scene), join(adUnitId, requestToken));
    }

    public static void reportVideoStart(AdData adData, String adUnitId, String requestToken, String adType) {
        AdReportUtil.reportAdEvent(adData, join(23, adType), join(adUnitId, requestToken));
    }

    // How far the video played (ms) of its length, and whether it played to the end (1).
    public static void reportVideoProgress(AdData adData, int position, int duration, int completed,
                                           String adUnitId, String requestToken) {
        AdReportUtil.reportAdFinish(adData, join(24, position, duration, completed), join(adUnitId, requestToken));
    }

    // The video closed before its end: where it stopped, why (the close type) and the material it showed.
    public static void reportVideoClose(AdData adData, String adUnitId, String requestToken, int scene, int position,
                                        int closeType, String reason, int materialStyle, String extra) {
        AdReportUtil.reportAdClose(adData, join(25, scene, position, closeType, materialStyle),
                join(adUnitId, requestToken, reason, extra));
    }

    // The ad's screen closed.
    public static void reportAdClose(AdData adData, String adUnitId) {
        AdReportUtil.reportAdClose(adData, join(26), adUnitId);
    }

    // The screen is about to show the ad (before its exposure).
    public static void reportPreShow(AdData adData, int reportMode, String adUnitId, String requestToken,
                                     String adType, int renderType, int materialStyle) {
        AdReportUtil.reportAdShow(adData, join(27, reportMode, adType, renderType, materialStyle),
                join(adUnitId, requestToken));
    }

    // The ad was shown: the report mode (0 its data incomplete), where (the show's state) and how much of it.
    public static void reportShow(AdData adData, int reportMode, String adUnitId, String requestToken, String adType,
                                  int renderType, int materialStyle, int visibleArea, int showState) {
        AdReportUtil.reportAdShow(adData, join(28, reportMode, adType, renderType, materialStyle, visibleArea, showState),
                join(adUnitId, requestToken));
    }

    // The ad's exposure, reported at the show or after the creative's delay.
    public static void reportExposure(AdData adData, int reportMode, String adUnitId, String requestToken, String adType,
                                      int renderType, int materialStyle, int visibleArea, int showState) {
        AdReportUtil.reportAdShow(adData, join(29, reportMode, adType, renderType, materialStyle, visibleArea, showState),
                join(adUnitId, requestToken));
    }

    // A click: what the button does (1 download, 2 open, 3 page, 4 quick app), the touch and its result.
    public static void reportClick(AdData adData, int actionType, AdRequestParams params, String adType,
                                   boolean fromPos, String extra, int materialStyle) {
        // params is read field by field, so it must not be null.
        AdReportUtil.reportAdClick(adData, join(30, actionType, adType, params.clickResult, params.clickAreaType,
                params.hitArea, fromPos ? 1 : 0, materialStyle, params.downX, params.downY, params.upX, params.upY),
                join(params.sourceAppend, params.requestToken, extra));
    }

    // The reward video screen: its video's end (how long it played), show, show request and
    // exposure (with the interactive component's session), clicks on the template, the feedback button, a
    // close before the end and the end card's show.
    public static void reportVideoEnd(AdData adData, String adUnitId, String requestToken, String adType,
                                      long playedTime, String creativeId) {
        AdReportUtil.reportAdFinish(adData, join(31, adType, playedTime), join(adUnitId, requestToken, creativeId));
    }

    public static void reportAdShow(AdData adData, String adUnitId, String requestToken, String adType,
                                    int reportMode, String sessionId, int playState) {
        AdReportUtil.reportAdShow(adData, join(32, reportMode, adType, playState), join(adUnitId, requestToken, sessionId));
    }

    public static void reportAdShowRequest(AdData adData, String adUnitId, String requestToken, String adType,
                                           int reportMode, String sessionId) {
        AdReportUtil.reportAdShow(adData, join(33, reportMode, adType), join(adUnitId, requestToken, sessionId));
    }

    public static void reportAdExposure(AdData adData, String adUnitId, String requestToken, String adType,
                                        int reportMode, String sessionId, int visibleArea) {
        AdReportUtil.reportAdShow(adData, join(34, reportMode, adType, visibleArea), join(adUnitId, requestToken, sessionId));
    }

    public static void reportClick(AdData adData, AdRequestParams params, String actionParam, String adType,
                                   String reqType, int buttonCode, String sessionId) {
        AdReportUtil.reportAdClick(adData, join(35, adType, params.clickResult, buttonCode, params.rawX, params.rawY,
                params.x, params.y), join(params.sourceAppend, reqType, actionParam, sessionId));
    }

    public static void reportFeedbackClick(AdData adData, String adUnitId) {
        AdReportUtil.reportAdEvent(adData, join(36), adUnitId);
    }

    public static void reportAdClose(AdData adData, String adUnitId, String requestToken, int scene, int position,
                                     int closeType) {
        AdReportUtil.reportAdClose(adData, join(37, scene, position, closeType), join(adUnitId, requestToken));
    }

    // the interactive end page's load: where from, its template, whether it loaded (1) and the error code
    public static void reportAdClick(AdData adData, String source, String url, String reason, int loaded, int code) {
        AdReportUtil.reportAdEvent(adData, join(39, loaded, code), join(source, url, reason));
    }

    public static void reportEndCardShow(AdData adData, String reason, String adUnitId, String extra) {
        AdReportUtil.reportAdShow(adData, join(38, reason), join(adUnitId, extra));
    }

    /**
     * Null parts become empty fields, so join("a", null, "b") gives "a__b". A separator goes in
     * only once the builder holds text, so leading null or empty parts leave no field: join(null,
     * "b") gives "b". No parts at all gives "".
     */
    private static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (builder.length() > 0) {
                builder.append('_');
            }
            builder.append(part == null ? "" : part);
        }
        return builder.toString();
    }
}
