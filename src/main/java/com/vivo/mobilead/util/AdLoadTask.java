/*
 * Loads a batch of ads on a background thread and waits up to a timeout for the fetch. It then
 * filters the returned items by per-type completeness rules and hands the accepted items, or an
 * error, to a listener on the main thread. Callers build the task through chained setters and then
 * run it; safelyRun records trace points, reports the request, and posts a worker that submits an
 * AdListFetcher and blocks on its Future. The fetcher's failure callback and the final main-thread
 * delivery both check and set the volatile callbackSent flag, so an error already sent from one
 * path is not sent again from the other. Each rejected item and each failure is reported through
 * reportAdEvent with a result code.
 */
package com.vivo.mobilead.util;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.ActionInfo;
import com.vivo.ad.model.AdFeedModel;
import com.vivo.ad.model.AdSplashItem;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.mobilead.lifecycle.ActivityTracker;
import com.vivo.mobilead.manager.AdConfigManager;
import com.vivo.mobilead.net.AdListFetcher;
import com.vivo.mobilead.net.AdListener;
import com.vivo.mobilead.parser.AdConstants;
import com.vivo.mobilead.splash.trace.SplashTracer;
import com.vivo.mobilead.unified.base.codes.CodeMapper;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * The fields are set through the setters before the task runs and are read later from the worker
 * thread and from main-thread callbacks.
 */
public class AdLoadTask extends SafeRunnable {
    private int adType;
    /**
     * Wait limit in milliseconds for the fetch Future. safelyRun replaces zero or a negative value
     * with Long.MAX_VALUE, so the wait has no practical limit.
     */
    private long timeout;
    private int bidType;
    private String extraInfo;
    private String packageName;
    private String placementId;
    private String unitId;
    private String requestId;
    private int adCount;
    /**
     * Defaults to 1. It is passed to the fetcher and reported as a string in every content event.
     */
    private int maxCount = 1;
    private String mediaId;
    /**
     * Defaults to 1. A value of 2 turns on the extra check for items without video during
     * filtering.
     */
    private int showMode = 1;
    private int loadMode = 1;
    private int sortType = -1;
    private String reportKey;
    private String sceneId;
    /**
     * Error written by the worker. It is set to a 40218 default once the fetch returns and
     * replaced with 40213 on any exception. The main-thread delivery sends it only when no item
     * was accepted.
     */
    private AdError error;
    private AdLoadListener listener;
    private boolean finished;
    /**
     * Volatile because it is written by the fetcher's failure callback on its own thread and read
     * in the main-thread delivery.
     */
    private volatile boolean callbackSent = false;
    /**
     * Optional map forwarded to the fetcher. Whether it is present is reported as a flag, and its
     * keys decide whether a mediation item is accepted.
     */
    private Map<String, String> extras;

    /**
     * Starts the builder chain; every setter except setFinished returns this task.
     */
    public static AdLoadTask create() {
        return new AdLoadTask();
    }

    public AdLoadTask setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public AdLoadTask setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public AdLoadTask setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public AdLoadTask setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public AdLoadTask setMediaId(String mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public AdLoadTask setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public AdLoadTask setLoadMode(int loadMode) {
        this.loadMode = loadMode;
        return this;
    }

    public AdLoadTask setAdCount(int adCount) {
        this.adCount = adCount;
        return this;
    }

    public AdLoadTask setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public AdLoadTask setBidType(int bidType) {
        this.bidType = bidType;
        return this;
    }

    public AdLoadTask setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }

    public AdLoadTask setShowMode(int showMode) {
        this.showMode = showMode;
        return this;
    }

    public AdLoadTask setReportKey(String reportKey) {
        this.reportKey = reportKey;
        return this;
    }

    public AdLoadTask setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public AdLoadTask setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public AdLoadTask setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public AdLoadTask setListener(AdLoadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained. The value reaches the
     * fetcher as 1 when true and 0 otherwise.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public AdLoadTask setExtras(Map<String, String> extras) {
        this.extras = extras;
        return this;
    }

    /**
     * Maps the requested type to the type an item must carry. Types 10 and 2 both expect 2, so a
     * request with adType 10 accepts only items whose getAdType() is 2; any other value must match
     * exactly.
     */
    private int normalizeType() {
        if (adType == 10 || adType == 2) {
            return 2;
        }

        return adType;
    }

    /**
     * Copies this task's requestId into each item's config. Null or empty lists are left alone. It
     * runs before filtering, so rejected items receive the id too.
     */
    private void bindRequestId(List<AdData> ads) {
        if (ads == null || ads.size() == 0) {
            return;
        }

        for (AdData ad : ads) {
            ad.getConfig().setRequestId(requestId);
        }
    }

    /**
     * Accepts a mediation item only when extras contains the key tied to its media type. Three
     * type ids each have one key; any other type, or a null or empty map, returns false.
     */
    private boolean hasTargetExtra(int type) {
        if (extras == null || extras.isEmpty()) {
            return false;
        }

        for (String key : extras.keySet()) {
            if (type == AdConstants.AdTypeId.typeB.intValue() && StringDecryptor.decode(new byte[]{}, 5).equals(key)) {
                return true;
            } else if (type == AdConstants.AdTypeId.typeC.intValue() && StringDecryptor.decode(new byte[]{}, 114).equals(key)) {
                return true;
            } else if (type == AdConstants.AdTypeId.typeD.intValue() && StringDecoder.decode(new byte[]{}, 100).equals(key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Applies the creative's show mode to the ActivityTracker singleton. Mode 0 disables the
     * tracker and unregisters its package receiver. Any other mode enables it, registers the
     * receiver and sets its timeout from the cache duration converted from seconds to
     * milliseconds, so 30 becomes 30000. Without creative info nothing changes.
     */
    private void applyAdConfig(AdData ad) {
        CreativeInfo creativeInfo = ad.getCreative();
        if (creativeInfo != null) {
            if (creativeInfo.getShowMode() == 0) {
                ActivityTracker.getInstance().setEnabled(false);
                ActivityTracker.getInstance().unregisterPackageReceiver();
            } else {
                ActivityTracker.getInstance().setEnabled(true);
                ActivityTracker.getInstance().registerPackageReceiver();
                ActivityTracker.getInstance().setTimeoutMillis(creativeInfo.getCacheDuration() * 1000);
            }
        }
    }

    /**
     * Sends one content event, either for an item or, with null, for the whole request. A null
     * item reports empty style and material ids, and isAd is 1 only when the track info's action
     * type is 1.
     */
    private void reportAdEvent(AdData ad, String adResult) {
        String adId = ad == null ? "" : String.valueOf(ad.getAdStyle());
        String isAd = String.valueOf(0);
        if (ad != null) {
            ActionInfo actionInfo = ad.getTrackInfo();
            if (actionInfo != null && 1 == actionInfo.getActionType()) {
                isAd = String.valueOf(1);
            }
        }

        String materialId = ad == null ? "" : ad.getMaterialId();
        AdReportUtil.reportContentEvent(placementId, packageName, adId, isAd, requestId, materialId, adResult, String.valueOf(maxCount), String.valueOf(0), String.valueOf(adType));
    }

    /**
     * Runs on the caller's thread only until the worker is posted, so it returns before any ad has
     * been loaded.
     */
    @Override
    public void safelyRun() {
        SplashTracer.getInstance().record(reportKey, StringDecoder.decode(new byte[]{}, 215));
        // Treats an unset or negative timeout as no limit, so future.get waits for the fetch to
        // finish.
        if (this.timeout <= 0L) {
            this.timeout = Long.MAX_VALUE;
        }

        // Type 2 reads the orientation from stored preferences, defaulting to 1 when nothing is
        // stored; other types read the current orientation.
        int orientation = adType == 2
                ? AdConfigManager.getPreferences().getInt(StringDecoder.decode(new byte[]{}, 59), 1)
                : CommonUtils.getOrientation();

        SplashTracer.getInstance().record(reportKey, StringDecryptor.decode(new byte[]{}, 75));
        // Reports the outgoing request before the fetch starts, including whether extras were
        // supplied.
        RequestReportUtil.reportWithTimings(unitId, requestId, placementId, mediaId, orientation, showMode, loadMode, 0, maxCount, -1, sortType, AdConstants.AdTypeId.typeA.intValue(), extras != null);
        String timeoutMessage = StringDecryptor.decode(new byte[]{}, 179) + this.timeout;
        LogUtil.logVerbose(StringDecryptor.decode(new byte[]{}, 201), timeoutMessage);
        // The fetch and the blocking wait run on a background executor, and results are posted
        // back to the main thread.
        ThreadExecutor.post3(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // Context values for the fetcher. Install and update times are added only when
                // positive, so a time of 0 or below leaves its key out.
                HashMap<String, String> contextMap = new HashMap<>();
                long firstInstallTime = DeviceUtils.AppInfo.getFirstInstallTime();
                if (firstInstallTime > 0L) {
                    String macroValue = String.valueOf(firstInstallTime);
                    contextMap.put(StringDecryptor.decode(new byte[]{}, 57), macroValue);
                }

                long lastUpdateTime = DeviceUtils.AppInfo.getLastUpdateTime();
                if (lastUpdateTime > 0L) {
                    String macroValue = String.valueOf(lastUpdateTime);
                    contextMap.put(StringDecoder.decode(new byte[]{}, 156), macroValue);
                }

                // Failure callback given to the fetcher. It logs and traces, and when no error has
                // gone out yet it sets callbackSent and posts the error to the main thread. The
                // content report at its end runs even when the flag was already set.
                AdListener adListener = new AdListener() {
                    @Override
                    public void onFailure(int code, String message) {
                        String logMessage = StringDecryptor.decode(new byte[]{}, 165) + code + StringDecryptor.decode(new byte[]{}, 103) + message;
                        VOpenLog.d(StringDecoder.decode(new byte[]{}, 90), logMessage);
                        SplashTracer.getInstance().record(reportKey, StringDecoder.decode(new byte[]{}, 57));
                        if (!callbackSent) {
                            // The flag is set on the fetcher's thread before the post, so a
                            // delivery that runs afterwards sees it and skips its own error.
                            callbackSent = true;

                            AdError adError = new AdError(code, message, null, null);
                            adError.setRequestId(requestId);

                            if (listener != null) {
                                MainThreadHandler.getInstance().runOnMainThread(new SafeRunnable() {
                                    @Override
                                    public void safelyRun() {
                                        listener.onError(adError);
                                    }
                                });
                            }
                        }

                        reportAdEvent(null, StringDecoder.decode(new byte[]{}, 209));
                    }

                    @Override
                    public void onSuccess(List<AdData> list) {
                    }
                };
                // Submits the fetch; the Future's result is the item list that is filtered below.
                Future future = ThreadExecutor.submit(new AdListFetcher(placementId, mediaId, adType, showMode, maxCount, adCount, 1, requestId, extras, contextMap, adListener, -1, sortType, extraInfo, sceneId, bidType, finished ? 1 : 0));
                // Holds items that pass every check. Only this worker fills it, before the
                // main-thread runnable that reads it is posted.
                List<AdData> ads = new ArrayList<>();
                // Token and show priority of the last item examined. They let an error still carry
                // them when no item is accepted, and they stay null when the list is empty or the
                // fetch throws.
                String errorToken = null;
                int[] errorShowPriority = null;
                try {
                    // Blocks for up to timeout milliseconds. A timeout, an interruption or a fetch
                    // exception jumps to the catch block.
                    List<AdData> adDatasList = (List<AdData>) future.get(timeout, TimeUnit.MILLISECONDS);

                    // requestId赋值
                    bindRequestId(adDatasList);

                    // Default error in case no item is accepted. It is created even when items
                    // arrive, and items whose source type is not 1 overwrite its code. Because it
                    // is always set here, the delivery checks the accepted list first.
                    error = new AdError(40218, StringDecryptor.decode(new byte[]{}, 75), requestId, null, null);

                    SplashTracer.getInstance().record(reportKey, StringDecoder.decode(new byte[]{}, 97));
                    if (adDatasList != null && !adDatasList.isEmpty()) {
                        Iterator<AdData> iterator = adDatasList.iterator();

                        while (iterator.hasNext()) {
                            AdData ad = iterator.next();

                            // 校验原始错误码数据
                            errorToken = ad.getToken();
                            errorShowPriority = ad.getShowPriority();
                            // Rejects items whose source type is not 1 and maps that type into the
                            // shared error's code and message. When several items are rejected
                            // this way, the last one determines the code.
                            if (ad.getSourceType() != 1) {
                                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 169), StringDecoder.decode(new byte[]{}, 188) + ad.getSourceType());
                                error.setErrorCode(CodeMapper.parseErrorCode(ad.getSourceType()));
                                error.setErrorMsg(CodeMapper.getCodeMessage(ad.getSourceType()));

                                reportAdEvent(ad, StringDecoder.decode(new byte[]{}, 1));
                                continue;
                            }

                            // Mediation items need a position id and a matching extras key. All
                            // other items go through the type and content checks instead.
                            if (ad.isMediation()) {
                                if (ad.getMediationInfo() == null || TextUtils.isEmpty(ad.getMediationInfo().getPositionId())) {
                                    LogUtil.logInfo(StringDecryptor.decode(new byte[]{}, 143), StringDecoder.decode(new byte[]{}, 43));
                                    reportAdEvent(ad, StringDecryptor.decode(new byte[]{}, 87));
                                    continue;
                                }

                                if (!hasTargetExtra(ad.getMediationInfo().getMediaType())) {
                                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 103), StringDecryptor.decode(new byte[]{}, 87));
                                    reportAdEvent(ad, StringDecoder.decode(new byte[]{}, 134));
                                    continue;
                                }
                            } else {
                                // Non-mediation items must carry the normalized request type.
                                if (ad.getAdType() != normalizeType()) {
                                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 85), StringDecryptor.decode(new byte[]{}, 12));
                                    reportAdEvent(ad, StringDecryptor.decode(new byte[]{}, 146));
                                    continue;
                                }

                                // Styles 2 and 12 are rejected without image info.
                                if ((ad.getAdStyle() == 2 || ad.getAdStyle() == 12) && ad.getImageInfo() == null) {
                                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 13), StringDecoder.decode(new byte[]{}, 193));
                                    reportAdEvent(ad, StringDecoder.decode(new byte[]{}, 121));
                                    continue;
                                }

                                // Rich-media items need both image info and track info.
                                if (ad.isRichMedia() && (ad.getImageInfo() == null || ad.getTrackInfo() == null)) {
                                    LogUtil.logInfo(StringDecryptor.decode(new byte[]{}, 185), StringDecryptor.decode(new byte[]{}, 237));
                                    reportAdEvent(ad, StringDecoder.decode(new byte[]{}, 28));
                                    continue;
                                }

                                // Style 1 is rejected when its text content is empty.
                                if (ad.getAdStyle() == 1 && TextUtils.isEmpty(ad.getTextContent())) {
                                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 17), StringDecoder.decode(new byte[]{}, 176));
                                    reportAdEvent(ad, StringDecoder.decode(new byte[]{}, 194));
                                    continue;
                                }

                                // Style 8 is rejected only when track info, feed model and image
                                // info are all missing; any one of them is enough to keep the
                                // item.
                                if (ad.getAdStyle() == 8) {
                                    AdSplashItem splashItem = ad.getTrackInfo();
                                    AdFeedModel feedModel = ad.getFeedModel();
                                    if (splashItem == null && feedModel == null && ad.getImageInfo() == null) {
                                        LogUtil.logInfo(StringDecryptor.decode(new byte[]{}, 199), StringDecryptor.decode(new byte[]{}, 166));
                                        reportAdEvent(ad, StringDecryptor.decode(new byte[]{}, 238));
                                        continue;
                                    }
                                }

                                // Type 9 requests check by template. Template 44 needs a banner
                                // URL, 7 needs a video URL, and 45 needs both; other templates
                                // pass.
                                if (9 == adType) {
                                    if (44 == ad.getTemplateId() && (ad.getBannerInfo() == null || TextUtils.isEmpty(ad.getBannerInfo().getUrl()))) {
                                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 141), StringDecoder.decode(new byte[]{}, 187));
                                        reportAdEvent(ad, StringDecoder.decode(new byte[]{}, 68));
                                        continue;
                                    }

                                    if (7 == ad.getTemplateId()) {
                                        if (ad.getVideoInfo() == null || TextUtils.isEmpty(ad.getVideoInfo().getVideoUrl())) {
                                            LogUtil.logInfo(StringDecryptor.decode(new byte[]{}, 1), StringDecryptor.decode(new byte[]{}, 47));
                                            reportAdEvent(ad, StringDecoder.decode(new byte[]{}, 234));
                                            continue;
                                        }
                                    } else if (45 == ad.getTemplateId() && (ad.getVideoInfo() == null || TextUtils.isEmpty(ad.getVideoInfo().getVideoUrl()) || ad.getBannerInfo() == null || TextUtils.isEmpty(ad.getBannerInfo().getUrl()))) {
                                        LogUtil.logInfo(StringDecryptor.decode(new byte[]{}, 163), StringDecoder.decode(new byte[]{}, 233));
                                        reportAdEvent(ad, StringDecryptor.decode(new byte[]{}, 72));
                                        continue;
                                    }
                                } else {
                                    // Other request types need either app info or a video with a
                                    // URL. For example, an item with app info but no video passes
                                    // this check.
                                    if (ad.getAppInfo() == null && (ad.getVideoInfo() == null || TextUtils.isEmpty(ad.getVideoInfo().getVideoUrl()))) {
                                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, 108), StringDecoder.decode(new byte[]{}, 19));
                                        reportAdEvent(ad, StringDecryptor.decode(new byte[]{}, 121));
                                        continue;
                                    }

                                    // In show mode 2, an item without video is accepted only for
                                    // request type 4, and only if it has app info.
                                    if (ad.getVideoInfo() == null && showMode == 2) {
                                        if (4 != adType) {
                                            reportAdEvent(ad, StringDecoder.decode(new byte[]{}, 203));
                                            continue;
                                        }

                                        if (ad.getAppInfo() == null) {
                                            reportAdEvent(ad, StringDecryptor.decode(new byte[]{}, 66));
                                            continue;
                                        }
                                    }
                                }
                            }

                            // Reached only by items that passed every check that applies to them.
                            ads.add(ad);
                        }

                        // With nothing accepted, the error takes the token and priority of the
                        // last item examined.
                        if (ads.size() == 0) {
                            error.setToken(errorToken);
                            error.setShowPriority(errorShowPriority);
                        } else {
                            // Only the first accepted item configures the tracker and has its
                            // banner query checked.
                            AdData firstAd = ads.get(0);
                            if (firstAd != null) {
                                applyAdConfig(firstAd);
                            }

                            if (firstAd != null && firstAd.getBannerInfo() != null) {
                                // Sets matchesQuery when one query parameter of the banner URL
                                // equals a fixed value. A missing parameter gives null, so the
                                // flag becomes false.
                                Uri bannerUri = Uri.parse(firstAd.getBannerInfo().getUrl());
                                String queryValue = bannerUri.getQueryParameter(StringDecryptor.decode(new byte[]{}, 96));
                                firstAd.getBannerInfo().matchesQuery = TextUtils.equals(queryValue, StringDecryptor.decode(new byte[]{}, 146));
                            }
                        }
                    } else {
                        // A null or empty list is reported, and the default 40218 error is kept
                        // for delivery.
                        reportAdEvent(null, StringDecryptor.decode(new byte[]{}, 35));
                    }
                } catch (Exception e) {
                    LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 135), StringDecryptor.decode(new byte[]{}, 119), e);
                    // Any exception, including the wait timing out, replaces the error with 40213
                    // and keeps the token and priority captured so far.
                    error = new AdError(40213, StringDecoder.decode(new byte[]{}, 228), requestId, errorToken, errorShowPriority);

                    SplashTracer.getInstance().record(reportKey, StringDecoder.decode(new byte[]{}, 133));
                    reportAdEvent(null, StringDecoder.decode(new byte[]{}, 178));
                } finally {
                    // The result is delivered on the main thread on every path, also when an error escapes
                    if (listener != null) {
                        MainThreadHandler.getInstance().runOnMainThread(new SafeRunnable() {
                            @Override
                            public void safelyRun() {
                                // Success is delivered whenever any item was accepted, even though
                                // error is also set. An error is sent only if the fetcher's
                                // failure callback has not already sent one, and nothing is
                                // delivered when listener is null.
                                if (ads.size() > 0) {
                                    listener.onSuccess(ads);
                                } else if (error != null && !callbackSent) {
                                    callbackSent = true;
                                    listener.onError(error);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Both methods are called on the main thread. onSuccess receives the filtered list, and
     * onError receives an AdError carrying the requestId.
     */
    public interface AdLoadListener {
        void onError(AdError error);

        void onSuccess(List<AdData> ads);
    }
}
