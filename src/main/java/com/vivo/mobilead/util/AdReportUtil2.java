/*
 * Builds and sends tracking requests for an ad event. Each public entry point fills the values it
 * lacks with -999 and defaults, then passes everything to reportExposureFull. That method sends
 * nothing in four cases: there is no ad, tracking is switched off on a type-9 ad, there are no
 * rank items, or checkReportLimit finds the click or show already sent. Otherwise it computes one
 * click status and keeps the rank items whose type matches the event model. For each kept item it
 * fills the item's label template with the time, status, sizes, touch points and extra value,
 * stores the request in the cache database and hands it to ParamManager.
 */
package com.vivo.mobilead.util;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecoder;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.AdRankItem;
import com.vivo.ad.model.AdViewSize;
import com.vivo.ad.model.ActionInfo;
import com.vivo.ad.model.ContentInfo;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.mobilead.cache.CacheDbManager;
import com.vivo.mobilead.cache.RequestInfo;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.manager.ParamManager;
import com.vivo.mobilead.model.ReportEventType.AdModel;
import com.vivo.mobilead.model.ReportEventType.AdSourceType;
import com.vivo.mobilead.net.HttpUtil;

public class AdReportUtil2 {

    /**
     * The last two size arguments land in the up_x and up_y slots of reportExposureWithPosition,
     * so the pixel width and height fill those placeholders, and no view size is passed.
     */
    public static void reportExposure(AdData adItem, AdModel adModel, int width, int height, int cpr_dsp, int bootStrategy,
                               int down_x, int down_y, int widthInPixels, int heightInPixels, String reason, AdSourceType adSourceType) {
        reportExposureWithPosition(adItem, adModel, width, height, cpr_dsp, bootStrategy, down_x, down_y, widthInPixels, heightInPixels,null,  reason, adSourceType);
    }

    /**
     * Passes -999 in every size, floor, track and touch slot, with no ad source type.
     */
    public static void reportExposureBySource(AdData adItem, AdModel adModel, String reason) {
        reportExposure(adItem, adModel, -999, -999, -999, -999, -999, -999, -999, -999, reason, null);
    }

    /**
     * Keeps only the touch-down and touch-up coordinates; sizes, floor and track type get -999.
     */
    public static void reportExposureByRange(AdData adItem, AdModel adModel,  int down_x, int down_y, int up_x, int up_y, String reason) {
        reportExposure(adItem, adModel, -999, -999, -999, -999, down_x, down_y, up_x, up_y, reason, null);
    }
    /**
     * Fixes closed_type at 1 and leaves the download and deeplink fields empty.
     */
    public static void reportExposureWithPosition(AdData adData, AdModel adModel, int width, int height, int floor_dsp, int track_type,int down_x, int down_y, int up_x, int up_y, AdViewSize adViewSize, String reason, AdSourceType adSourceType) {
        reportExposureFull(adData, adModel, width, height, floor_dsp, track_type, adViewSize, down_x, down_y, up_x,  up_y, reason, 1, "", "", "", "", adSourceType);
    }


    /**
     * closed_type has two roles: it fills its URL placeholder, and checkReportLimit reads it,
     * where a value of 2 keeps a click from being marked as reported.
     */
    public static void reportExposureFull(AdData adData, AdModel adModel, int width, int height, int floor_dsp, int track_type,AdViewSize adViewSize, int down_x, int down_y, int up_x,  int up_y, String reason, int closed_type, String dlBS,String dlNS,String brSeconds, String deeplink_fail, AdSourceType adSourceType) {
        if (adData == null) return;
        
        CreativeInfo config = adData.getCreative();
        // Only type-9 ads whose creative disables tracking are dropped here; a null creative does
        // not block the report.
        if (config != null && !config.isTrackingEnabled() && adData.getAdType() == 9) return;
        
        // Without rank items there is no label template to fill, so nothing can be sent.
        if (adData.getItems() == null || adData.getItems().size() <= 0) return;

        // Runs before any request is built because it also sets the reported flag, so a repeated
        // show or click returns here on the next call.
        if (checkReportLimit(adData,  adModel, closed_type)) return;

        // Computed once and shared by every request built below.
        int status = resolveReportType(adData, adModel);

        final List<AdRankItem> performs = new ArrayList<>();
        // An item is sent only when its type equals the model's value; if none match, nothing is
        // sent, but the flag set by checkReportLimit stays set.
        for (AdRankItem item : adData.getItems()) {
            if (item.getType() == adModel.getValue()) {
                performs.add(item);

            }
        }

        String extra = AdInfoUtils2.getExtraValue(adData, adModel, adSourceType);

                for (AdRankItem perform : performs) {
                    // Read inside the loop, so each request carries the time it was built.
                    long ts = System.currentTimeMillis();
                    String pm = perform.getLabel();

                    // The item's label is the URL template; every measurement, including the -999
                    // defaults, is written into it together with the extra value.
                    String url = HttpUtil.replacePlaceholders(pm, ts,  status,  width,  height,  floor_dsp,  track_type, down_x,  down_y,  up_x,   up_y, adViewSize, closed_type, dlBS,dlNS,brSeconds, deeplink_fail,extra);
                    RequestInfo info = new RequestInfo(url, StringDecoder.decode(new byte[]{}, 30));
                    info.setLevel(perform.getLevel());
                    info.setQueueType(1);
                    info.setAdModel(adModel);
                    info.setMessage(reason);
                    info.setTag(adData.getRequestId());
                    // Saved in the cache database before sendRequest, with the item's level, queue
                    // type 1 and the ad's request id as tag.
                    CacheDbManager.getInstance().insertEntry(info);
                    ParamManager.getInstance().sendRequest(info);
                }
    }


    // Returns true when this monitor type was already reported for the ad and must not be sent again
    private static boolean checkReportLimit(AdData adItem, AdModel adModel, int adSourceType) {
        // For clicks, report type 0 or 1 allows one report per ad; a missing creative counts as 0;
        // any other report type allows repeats.
        if (AdModel.CLICK == adModel) {
            CreativeInfo config = adItem.getCreative();
            int cmcStrategy = config != null ? config.getReportType() : 0;
            if ((cmcStrategy == 0 || cmcStrategy == 1) 
                && adItem.getConfig().isClickReported()) {
                return true;
            }
            // With 2 in this slot the click is sent but not marked, so a later click is still
            // allowed through.
            if (adSourceType != 2) {
                adItem.getConfig().setClickReported(true);
            }
        }
        else if (AdModel.SHOW == adModel) {
            CreativeInfo config = adItem.getCreative();
            int cmcStrategy = config != null ? config.getReportType() : 0;
            // For shows, report type 0 or 2 allows one report per ad; any other report type allows
            // repeats.
            if ((cmcStrategy == 0 || cmcStrategy == 2) 
                && adItem.getConfig().isShowReported()) {
                return true;
            }
            // Set for every show that gets past the check, whatever the report type.
            adItem.getConfig().setShowReported(true);
        }
        return false;
    }

    // Only click monitors carry a status; every other type reports 0
    private static int resolveReportType(AdData adItem, AdModel adModel) {
        int status = 0;
        if (AdModel.CLICK == adModel) {
                // App ads give 1 when the package is not installed, 3 when it is installed and the
                // track info's action type is 1, and 2 otherwise; a null app info gives 0.
                if (adItem.isAppAd()) {
                    AdItem rawItem = adItem.getAppInfo();
                    if (rawItem == null) {
                        return 0;
                    }
                    if (!AdJumpHelper.isAppInstalled(AppManager.getInstance().getContext(), rawItem.getPackageName())) {
                        status = 1;
                    } else {
                        ActionInfo extraInfo = adItem.getTrackInfo();
                        if (extraInfo != null && 1 == extraInfo.getActionType()) {
                            status = 3;
                        } else {
                            status = 2;
                        }
                    }
                } else {
                    // Deeplink ads check the target package: 2 when installed, 4 when not, and 0
                    // without app info; market ads give 0, and any other ad gives 3.
                    if (adItem.isDeepLinkAd()) {
                        AdItem item = adItem.getAppInfo();
                        if (item != null) {
                            if (AdJumpHelper.isAppInstalled(AppManager.getInstance().getContext(), item.getTargetPackage())) {
                                status = 2;
                            } else {
                                status = 4;
                            }
                        } else {
                            status = 0;
                        }
                    } else if (adItem.isMarketAd()) {
                        status = 0;
                    } else {
                        status = 3;
                    }
                }
        }
        return status;
    }

    /**
     * The int argument goes into the closed_type slot, and the four strings fill the download and
     * deeplink placeholders in order.
     */
    public static void reportEvent(AdData adItem, AdModel adModel, String reason, int adSourceType, String  adSourceType_DetailInfo, String downloadBussinessStatus,  String downloadNetworkStatus,String downloadDeeplinkContent, AdSourceType rsType) {
        reportExposureFull(adItem, adModel,  -999, -999, -999, -999, null, -999, -999, -999,  -999, reason, adSourceType, adSourceType_DetailInfo, downloadBussinessStatus,  downloadNetworkStatus,  downloadDeeplinkContent, rsType);
    }

    // The interstitial video screen: an event, the shown area, a click with its touch and size, and
    // the video's play report, under the names the screen calls them.
    public static void reportEvent(AdData adItem, AdModel adModel, String reason) {
        reportExposureBySource(adItem, adModel, reason);
    }

    public static void reportExposureArea(AdData adItem, AdModel adModel, int down_x, int down_y, int up_x, int up_y, String reason) {
        reportExposureByRange(adItem, adModel, down_x, down_y, up_x, up_y, reason);
    }

    /**
     * triggerType goes into the closed_type slot, so a triggerType of 2 sends a click without
     * marking it as reported.
     */
    public static void reportClickEvent(AdData adData, AdModel adModel, int width, int height, int floor_dsp, int track_type, int down_x, int down_y, int up_x, int up_y, AdViewSize adViewSize, String reason, int triggerType) {
        reportExposureFull(adData, adModel, width, height, floor_dsp, track_type, adViewSize, down_x, down_y, up_x, up_y, reason, triggerType, "", "", "", "", null);
    }

    /**
     * Identical to the nine-argument reportEvent, under the name used for the play report.
     */
    public static void reportPlayEvent(AdData adItem, AdModel adModel, String reason, int adSourceType, String adSourceType_DetailInfo, String downloadBussinessStatus, String downloadNetworkStatus, String downloadDeeplinkContent, AdSourceType rsType) {
        reportEvent(adItem, adModel, reason, adSourceType, adSourceType_DetailInfo, downloadBussinessStatus, downloadNetworkStatus, downloadDeeplinkContent, rsType);
    }
}
