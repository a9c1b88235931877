/*
 * Holds the state of one ad request: the config map it was built from, extras written later, a
 * status code and the last error code. Status changes go through a few core methods (markReady,
 * onLoadFailed, onShow, onShowFailed, onAdClick, onFinish), and the many alias methods only
 * forward to them, so a change made in a core method reaches all its aliases. A core method sets
 * the status first, then writes a log line through report, and then, for all but onShowFailed,
 * calls NativeAdDispatcher. onFinish also runs and clears the destroy listener and drops the
 * NativeAdBridge entry that onLoadSuccess stored under the same adId.
 */
package ad.adapter.base;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.model.Logger;
import sdk.ads.core.nativead.NativeAdContent;

/**
 * One ad request of a placement: the placement's parsed key/value config, the extras the
 * views and adapters put on it, and its status. Status events go to the native ad listeners
 * (NativeAdDispatcher), to the destroy listener and to the log.
 */
public class AdInfo {

    public static final String TAG = "AdInfo";

    /** Keys of the placement config. */
    public static final String KEY_ID = "id";
    public static final String KEY_TYPE = "type";
    public static final String KEY_NAME = "name";
    public static final String KEY_CODE = "code";
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_PLACEMENT = "placement";
    public static final String KEY_POSITION = "position";
    public static final String KEY_SHOW_MODE = "showMode";
    public static final String KEY_LAYOUT_TYPE = "layoutType";
    public static final String KEY_OPEN_TYPE = "openType";
    public static final String KEY_TEMPLATE = "template";
    public static final String KEY_TEMPLATE_ID = "templateId";
    public static final String KEY_TEMPLATE_TYPE = "templateType";
    public static final String KEY_PAGE_SOURCE = "pageSource";
    public static final String KEY_TRACK = "track_";

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_SHOWN = 4;
    public static final int STATUS_CLICKED = 5;
    public static final int STATUS_CLOSED = 6;

    /**
     * Shared counter for adId, read and incremented under the class lock in the constructor. Ids
     * start at 0 and grow by one per instance, so two objects made in one process get different
     * ids.
     */
    private static int nextId = 0;

    /**
     * Called at most once per registration: onFinish calls it and then clears it, so a second
     * onFinish does not reach it again.
     */
    public interface AdDestroyListener {
        void onClose();
    }

    /** The event keys the views and reports pass. */
    public static class AdSlotKeys {
        public static final String KEY_FAIL = "fail";
        public static final String KEY_DISMISS = "dismiss";
        public static final String KEY_CLOSE = "close";
        public static final String KEY_READY = "ready";
        public static final String KEY_SHOW = "show";
        public static final String KEY_CLICK = "click";
        public static final String KEY_NOT_FOUND = "not_found";
        public static final String ERROR_CODE = "error_code";
        public static final String AD_SHOW_ERROR = "show_error";
        public static final String AD_LOAD_ERROR = "load_error";
        /**
         * The *_KEY aliases hold the same strings as their KEY_* counterparts, so either spelling
         * matches the same event.
         */
        public static final String CLOSE_KEY = KEY_CLOSE;
        public static final String SHOW_KEY = KEY_SHOW;
        public static final String DISMISS_KEY = KEY_DISMISS;
    }

    /**
     * A per-process sequence number, not the placement's configured id (that is getAdSlotId). It
     * keys the native content in NativeAdBridge and the SDK objects in the helpers' SparseArrays.
     */
    private final int adId;
    /**
     * The live map of config and extras. When the caller passes a map, that same map is kept, and
     * later putParam calls write into it.
     */
    private final HashMap<String, String> params;
    /**
     * A snapshot of params taken in the constructor. Only putConfig keeps it in step; putParam,
     * putExtra and setExtra change params alone.
     */
    private final ArrayMap<String, String> configMap = new ArrayMap<>();
    private final List<AdInfo> subAds = new ArrayList<>();
    private int status = STATUS_IDLE;
    private int bindState;
    /**
     * Never null: every writer maps a null code to "", and resetState puts "" back.
     */
    private String errorCode = "";
    /**
     * When set, this replaces the config's placement value in getPlacement, which AdManager uses
     * to match ads to placements and report uses in its log line.
     */
    private String placementId;
    private String rawPlacementId;
    private AdDestroyListener destroyListener;

    public AdInfo(HashMap<String, String> params) {
        // The lock is on the class because nextId is static and constructors may run on different
        // threads.
        synchronized (AdInfo.class) {
            this.adId = nextId++;
        }
        // A null map becomes an empty one, so the getters never have to check params for null.
        this.params = params == null ? new HashMap<String, String>() : params;
        for (Map.Entry<String, String> e : this.params.entrySet()) {
            configMap.put(e.getKey(), e.getValue());
        }
    }

    // ---- ids

    public int getAdId() {
        return adId;
    }

    public int getId() {
        return adId;
    }

    public int getNativeId() {
        return adId;
    }

    public int getAdSlotId() {
        // Parses the "id" config value through getIntParam, so it is -1 when the value is missing
        // or not a number.
        return getIntParam(KEY_ID);
    }

    /** The slot id of the placement config, -1 when it has none. */
    public int getSlotId() {
        return getAdSlotId();
    }

    // ---- config

    public String getParam(String key) {
        String value = params.get(key);
        // A missing key reads as "", never null, so callers can call equals or concatenate the
        // result directly. A stored empty value looks the same as a missing one.
        return value == null ? "" : value;
    }

    public String getConfigValue(String key) {
        return getParam(key);
    }

    public String getStringExtra(String key) {
        return getParam(key);
    }

    public String getString(String key) {
        return getParam(key);
    }

    /**
     * The value is trimmed before parsing, so " 12 " gives 12. A missing key yields "", which
     * fails to parse and gives -1. The same happens with "12a" or with a value beyond int range
     * such as "3000000000". A stored "-1" cannot be told apart from these cases.
     */
    public int getIntParam(String key) {
        try {
            return Integer.parseInt(getParam(key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getInt(String key) {
        return getIntParam(key);
    }

    /**
     * Returns the field itself. Writes made through it show in later getConfigMap calls but not in
     * getParam.
     */
    public ArrayMap<String, String> getConfigMap() {
        return configMap;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public void putExtra(String key, String value) {
        putParam(key, value);
    }

    public void setExtra(String key, String value) {
        putParam(key, value);
    }

    /**
     * Writes both maps, unlike putParam, so the value is seen by getParam and by getConfigMap
     * alike.
     */
    public void putConfig(String key, String value) {
        params.put(key, value);
        configMap.put(key, value);
    }

    public String getAdType() {
        return getParam(KEY_TYPE);
    }

    public String getType() {
        return getAdType();
    }

    public String getEltid() {
        return getAdType();
    }

    public String getAdName() {
        return getParam(KEY_NAME);
    }

    public String getAdCode() {
        return getParam(KEY_CODE);
    }

    public String getAdKey() {
        return getAdCode();
    }

    public String getAdUnitId() {
        return getAdCode();
    }

    /** The network's position id the ad is requested with. */
    public String getConfigInfo() {
        return getAdCode();
    }

    public String getAdTag() {
        return getAdName();
    }

    public String getAppId() {
        return getParam(KEY_APP_ID);
    }

    public String getPlacement() {
        // Only null falls through to the config. An id set through setPlacementId wins even when
        // it is an empty string.
        return placementId != null ? placementId : getParam(KEY_PLACEMENT);
    }

    public String getPosition() {
        return getParam(KEY_POSITION);
    }

    public String getPositionId() {
        return getPosition();
    }

    public String getShowMode() {
        return getParam(KEY_SHOW_MODE);
    }

    public String getLayoutType() {
        return getParam(KEY_LAYOUT_TYPE);
    }

    public int getOpenType() {
        return getIntParam(KEY_OPEN_TYPE);
    }

    public String getTemplate() {
        return getParam(KEY_TEMPLATE);
    }

    public String getTemplateId() {
        return getParam(KEY_TEMPLATE_ID);
    }

    public int getTemplateType() {
        return getIntParam(KEY_TEMPLATE_TYPE);
    }

    public String getPageSource() {
        return getParam(KEY_PAGE_SOURCE);
    }

    /**
     * Looks up "track_" plus the event: event "click" reads the key "track_click", and the result
     * is "" when that key is absent.
     */
    public String getTrackUrl(String event) {
        return getParam(KEY_TRACK + event);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setRawPlacementId(String rawPlacementId) {
        this.rawPlacementId = rawPlacementId;
    }

    public void setBindState(int bindState) {
        this.bindState = bindState;
    }

    // ---- status

    public int getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * True only in STATUS_LOADED. Once the ad shows, is clicked or closes, the status moves on,
     * and AdManager.findReadyAd no longer picks this ad.
     */
    public boolean isReady() {
        return status == STATUS_LOADED;
    }

    public void setAdDestroyListener(AdDestroyListener listener) {
        this.destroyListener = listener;
    }

    /** A view of the ad is put up: the ad shows. */
    public void startRequest() {
        onShow();
    }

    public void resetState() {
        // Clears only the error code and leaves the status as it is; recycle sets the status
        // separately.
        errorCode = "";
    }

    /** The native content of the ad has come: kept for the views, the load listeners hear of it. */
    public void onLoadSuccess(NativeAdContent content) {
        // Null content still marks the ad ready; only the bridge entry is skipped.
        if (content != null) {
            NativeAdBridge.getInstance().putNativeData(adId, content);
        }
        markReady();
    }

    /** An ad of the package's own (no network request): it is being prepared. */
    public void prepareLocal() {
        // Sets LOADING without calling NativeAdDispatcher; only the log line records it.
        status = STATUS_LOADING;
        report("local", "", "", "");
    }

    /** The package's own ad is ready to be shown. */
    public void startLocal() {
        markReady();
    }

    public void markReady() {
        // The status is set before the dispatcher call, so a listener that checks isReady during
        // notifyLoadSuccess sees true.
        status = STATUS_LOADED;
        report(AdSlotKeys.KEY_READY, "", "", "");
        NativeAdDispatcher.getDispatcher().notifyLoadSuccess(this, null);
    }

    public void notifyReady() {
        markReady();
    }

    public void onAdResponse() {
        markReady();
    }

    public void onLoadFailed(String code, String msg, String extra1, String extra2) {
        // The status and error code are set before the log line and the dispatcher call, so both
        // see the failure. Listeners get notifyLoadFinished here, not a success call.
        status = STATUS_FAILED;
        errorCode = code == null ? "" : code;
        report(AdSlotKeys.KEY_FAIL, code, msg, extra1);
        NativeAdDispatcher.getDispatcher().notifyLoadFinished(this);
    }

    public void onLoadError(String code, String msg) {
        onLoadFailed(code, msg, "", "");
    }

    public void notifyFailure(String code, String msg) {
        onLoadFailed(code, msg, "", "");
    }

    public void reportLoadError(String code, String msg) {
        onLoadFailed(code, msg, "", "");
    }

    public void onShow() {
        // The status becomes SHOWN, so isReady turns false. The ad is registered with
        // NativeAdDispatcher on every call.
        status = STATUS_SHOWN;
        report(AdSlotKeys.KEY_SHOW, "", "", "");
        NativeAdDispatcher.getDispatcher().registerAd(this);
    }

    public void onAdShow() {
        onShow();
    }

    public void reportShow() {
        onShow();
    }

    public void notifyShown() {
        onShow();
    }

    public void onShowFailed(String code, String msg, String extra1, String extra2) {
        // Unlike onLoadFailed, this logs under the show_error key and makes no dispatcher call;
        // only the status, the error code and the log change.
        status = STATUS_FAILED;
        errorCode = code == null ? "" : code;
        report(AdSlotKeys.AD_SHOW_ERROR, code, msg, extra1);
    }

    public void reportShowError(String code, String msg) {
        onShowFailed(code, msg, "", "");
    }

    public void reportError(String code, String msg, String extra1, String extra2) {
        onShowFailed(code, msg, extra1, extra2);
    }

    public void onAdClick() {
        status = STATUS_CLICKED;
        report(AdSlotKeys.KEY_CLICK, "", "", "");
        NativeAdDispatcher.getDispatcher().notifyAdClicked(this);
    }

    public void handleClick() {
        onAdClick();
    }

    public void notifyClick() {
        onAdClick();
    }

    /** The ad is closed: its listeners hear of it, its native content is dropped. */
    public void onFinish() {
        status = STATUS_CLOSED;
        report(AdSlotKeys.KEY_CLOSE, "", "", "");
        NativeAdDispatcher.getDispatcher().notifyAdDismissed(this);
        // The listener is cleared after its call, so a repeated onFinish (for example a close
        // callback followed by a release) fires it once. notifyAdDismissed and the log line still
        // run on each call.
        if (destroyListener != null) {
            destroyListener.onClose();
            destroyListener = null;
        }
        // The bridge entry is dropped only after the dispatcher and the destroy listener have run.
        NativeAdBridge.getInstance().removeNativeData(adId);
    }

    public void finishAd() {
        onFinish();
    }

    public void closeNative() {
        onFinish();
    }

    public void release() {
        subAds.clear();
    }

    /**
     * Returns the object to IDLE with no error and no sub ads, and neither logs nor notifies. The
     * params and placement id stay, so the same object can be requested again.
     */
    public void recycle() {
        release();
        status = STATUS_IDLE;
        resetState();
    }

    /** The ad is used up: the placement may load the next one. */
    public void loadNext() {
        // Goes back to IDLE but keeps the last error code.
        status = STATUS_IDLE;
        report("load_next", "", "", "");
    }

    public void removeSubAd(AdInfo sub) {
        subAds.remove(sub);
    }

    // ---- reports

    public void report(String event, String code, String msg, String extra) {
        // For type "banner", placement "main" and adId 3, event "show" logs "banner main #3 show".
        // Code, msg and extra are each added with one leading space only when non-empty, so empty
        // parts leave no extra spaces.
        Logger.logDebug(TAG, getAdType() + " " + getPlacement() + " #" + adId + " " + event
                + (TextUtils.isEmpty(code) ? "" : " " + code) + (TextUtils.isEmpty(msg) ? "" : " " + msg)
                + (TextUtils.isEmpty(extra) ? "" : " " + extra));
    }

    public void reportStatus(String event, String code, String msg, String extra) {
        report(event, code, msg, extra);
    }

    public void recordError(String code, String msg) {
        // Sets the error code and logs under fail, but leaves the status and the dispatcher
        // untouched, unlike onLoadFailed.
        errorCode = code == null ? "" : code;
        report(AdSlotKeys.KEY_FAIL, code, msg, "");
    }

    public void recordEvent(String event, String value) {
        report(event, "", value, "");
    }

    public static void recordFailure(String name, String key, String adId) {
        Logger.logDebug(TAG, name + " " + key + " " + adId);
    }

    public static void reportEvent(String name, String key, String value) {
        Logger.logDebug(TAG, name + " " + key + " " + value);
    }

    public static void reportEvent(String name, String key, int value) {
        reportEvent(name, key, String.valueOf(value));
    }

    public static void logAdEvent(String name, String key, int slot) {
        reportEvent(name, key, slot);
    }

    public static void trackEvent(String url, String key, String tag) {
        // Writes nothing for a null or empty url; otherwise it only writes a log line.
        if (!TextUtils.isEmpty(url)) {
            Logger.logDebug(TAG, tag + " " + key + " " + url);
        }
    }
}
