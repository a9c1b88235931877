/*
 * Builds an ad slot's configuration from one JSON object and exposes it through getters. The
 * constructor reads each value with a fallback default, builds the nested objects it finds, and
 * turns two JSON-in-string values into maps. It also has two global effects: it pushes a duration
 * into AdConfigManager and reports the slot's app and position ids through AdReporter. Most
 * boolean getters compare a stored int with one exact value. applyPolicy later copies one of two
 * stored values into AdConfigManager, depending on the store mode passed in.
 */
package com.vivo.ad.model;

import android.text.TextUtils;

import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.manager.AdConfigManager;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.util.AdReporter;
import com.vivo.mobilead.util.JsonUtil;
import com.vivo.mobilead.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because the class is Serializable, each non-transient field value, including the nested info
 * objects and the map contents, must itself be serializable at the moment an instance is written,
 * or writing throws NotSerializableException.
 */
public class CreativeInfo implements Serializable {
    /**
     * Explicit zero defaults matter only for readers that look at these before the constructor's
     * reads finish; the constructor overwrites all three.
     */
    private int preloadFlag = 0;
    private int directDownloadFlag = 0; // 1直接下载, 0非直接下载
    private int cacheType = 0;

    private ResourceInfo mediaConfig;
    private AppInfo switchConfig;
    private AdViewInfo ruleConfig;
    /**
     * Stays null, not empty, when the JSON array is missing or has no entries, so callers of
     * getAdItems must check for null.
     */
    private List<CardInfo> adItems;
    /**
     * Null when the JSON array is absent or empty; otherwise keyed by each entry's level, so a
     * later entry with the same level replaces an earlier one.
     */
    private HashMap<Integer, AdViewInfo> ruleMap;
    /**
     * Always created by the constructor even when the array is missing, keyed by
     * CategoryInfo.getMode(), with duplicate modes keeping the last entry.
     */
    private HashMap<Integer, CategoryInfo> keyedConfigs;
    /**
     * Replaced by an empty map when its string is missing or empty, so getExtras never returns
     * null after construction.
     */
    private Map<String, Object> extras;
    /**
     * Unlike extras, this map stays null when its source string is empty; getExtraString guards
     * for that.
     */
    private Map<String, Object> extrasRaw;

    private String appId;

    private int supportDeeplink;

    private int trackingFlag;

    private int enabledFlag;

    private int modeFlag;

    private int cacheDuration;

    private int switchType;

    private int refreshRate;

    private int styleCode;//广告样式类型
    private int templateKind;//广告模版选择类型

    private int orientation;

    private int callbackType;

    private int expireTime;

    private int minInterval;

    private int requestType;

    private int skipTime;

    private int countdown;
    private String slotId;

    private int displayCount;
    private int refreshInterval;
    private int loadTimeout;

    private int clickable;
    private int reportType;

    private int sortType;
    private String posId;

    private int delayTimes;

    private int autoClose;

    private int requestInterval;

    private int channelId;

    private int showMode;

    private int closeDelayMs;

    private int retryCount;
    private int queueSize;

    private int maxRetry;
    private int closeDelay;
    /**
     * Non-null after construction; holds exactly one default entry when the JSON array is missing
     * or empty, but may end up shorter than the array when entries fail to parse.
     */
    private List<PermissionInfo> buttons;
    private int videoMode;
    private int videoTimeout;
    private int allowSkip;

    private int splashTimeout;
    private String brandName;
    private int loadCount;

    private int sourceType;

    private int closeButtonFlag;

    private int restrictFlag;

    private long expireSeconds;
    private int duration;
    private int showInterval;
    private int limit;

    private int priority;

    private int floor;
    private int bidType;
    private int bidTimeout;

    private int layoutType;

    public int getVideoTimeout() {
        return videoTimeout;
    }

    /**
     * Returns the value of one fixed key from the raw extras map. It yields "" when the map was
     * never built, when the key is absent, or when the value is not a String, for example a nested
     * object or a number.
     */
    public String getExtraString() {
        if(extrasRaw != null){
            Object obj = extrasRaw.get(StringDecryptor.decrypt2(new byte[]{}, 105));
            if(obj != null && obj instanceof String){
                return (String)obj;
            }
        }
        return "";
    }

    /**
     * Returns styleCode, while getTemplateType returns templateKind and getStyle returns
     * layoutType; the three are separate JSON values.
     */
    public int getTemplate() {
        return styleCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getPosId() {
        return posId;
    }

    public int getShowInterval() {
        return showInterval;
    }

    public int getSwitchType() {
        return switchType;
    }

    public int getFloor() {
        return floor;
    }

    public int getCacheType() {
        return cacheType;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getPriority() {
        return priority;
    }

    public int getRefreshRate() {
        return refreshRate;
    }

    public int getSkipTime() {
        return skipTime;
    }

    public int getLimit() {
        return limit;
    }

    public int getPreloadFlag() {
        return preloadFlag;
    }

    public int getShowMode() {
        return showMode;
    }

    public int getAutoClose() {
        return autoClose;
    }

    public int getCloseDelay() {
        return closeDelay;
    }

    public int getTemplateType() {
        return templateKind;
    }

    public int getCallbackType() {
        return callbackType;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getVideoMode() {
        return videoMode;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public int getBidType() {
        return bidType;
    }

    public int getCacheDuration() {
        return cacheDuration;
    }

    public int getDelayTimes() {
        return delayTimes;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public long getExpireSeconds() {
        return expireSeconds;
    }

    /**
     * Only the exact value 1 counts; 2 or any other nonzero value reads as false.
     */
    public boolean isDirectDownload() {
        return 1 == directDownloadFlag;
    }

    /**
     * 信息流子广告列表
     */
    public List<CardInfo> getAdItems() {
        return adItems;
    }

    /**
     * modeFlag selects one mode: 0 normal, 1 full screen, 2 interactive, 3 third-party. Any other
     * value makes all four checks false.
     */
    public boolean isFullScreen() {
        return modeFlag == 1;
    }

    public int getReportType() {
        return reportType;
    }

    /**
     * The flag defaults to 1 when parsing, so a missing key reads as enabled.
     */
    public boolean isTrackingEnabled() {
        return trackingFlag == 1;
    }

    public int getSortType() {
        return sortType;
    }

    public boolean isInteractive() {
        return modeFlag == 2;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public boolean isClickable() {
        return clickable == 1;
    }

    // 1 when a click shows the app's detail page first
    public int getButtonText() {
        return clickable;
    }

    // The click goes through the dialog/landing path of third-party mode
    public boolean isThirdPartyMode() {
        return modeFlag == 3;
    }

    public String getSlotId() {
        return slotId;
    }

    public boolean isEnabled() {
        return enabledFlag == 1;
    }

    public ResourceInfo getMediaConfig() {
        return mediaConfig;
    }

    /**
     * Defaults to 1 in the constructor, so a slot without the key supports deeplinks.
     */
    public boolean isSupportDeeplink() {
        return supportDeeplink == 1;
    }

    /**
     * Reads every value in sequence from data, each getInt or getLong call passing its own
     * fallback for a missing key. Nested objects and arrays are parsed along the way. Constructing
     * an instance is not side-effect free: it overwrites AdConfigManager's duration and sends a
     * report for the parsed appId and posId.
     */
    public CreativeInfo(JSONObject data, int adType, boolean isVertical) {
        enabledFlag = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 123) , data, 0);
        modeFlag = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 17) , data, 0);
        priority = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 244) , data, 2);

        // A missing key yields Integer.MAX_VALUE rather than 0.
        expireTime = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 37) , data, Integer.MAX_VALUE);
        layoutType = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 111) , data, 0);
        styleCode = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 76) , data, 0);
        displayCount = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 212) , data, 0);
        delayTimes = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 250) , data, 0);
        requestInterval = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 18) , data, 15);
        loadTimeout = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 175) , data, 15);
        JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 12) , data, 0);
        JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 87) , data, 0);
        showMode = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 27) , data, 0);
        // Falls back to 300000 when absent.
        cacheDuration = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 8) , data, 300000);
        JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 200) , data, 0);
        JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 87) , data, 0);
        JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 102) , data, 0);
        switchType = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 94) , data, 1);
        refreshRate = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 222) , data, 80);
        loadCount = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 166) , data, 5);
        channelId = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 49) , data, 0);
        closeDelayMs = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 124) , data, 180);
        splashTimeout = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 112) , data, 60);
        minInterval = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 216) , data, 0);
        autoClose = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 16) , data, 0);
        requestType = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 26) , data, 0);
        countdown = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 54) , data, 0);
        refreshInterval = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 139) , data, 0);
        restrictFlag = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 207) , data, 0);

        // Each array entry becomes one PermissionInfo; missing fields inside an entry fall back to
        // type 10, level 6 and a fixed default text.
        JSONArray buttonArray = JsonParserUtil.getJSONArray(StringDecryptor.decrypt2(new byte[]{}, 51) , data);
        buttons = new ArrayList<PermissionInfo>();
        if (buttonArray != null && buttonArray.length() > 0) {
            for (int i = 0; i < buttonArray.length(); i++) {
                try {
                    JSONObject buttonObj = buttonArray.getJSONObject(i);
                    int type = buttonObj.optInt(StringDecoder.decode(new byte[]{}, 210), 10);
                    int level = buttonObj.optInt(StringDecryptor.decrypt2(new byte[]{}, 71), 6);
                    String text = buttonObj.optString(StringDecryptor.decrypt2(new byte[]{}, 177),
                            StringDecryptor.decrypt2(new byte[]{55, 87, 47, 87, 77, 55, 81, 80, 54, 87, 88, 115, 66, 90, 99,
                                    53, 49, 109, 114, 109, 65, 97, 111, 104, 120, 69, 122, 51, 72, 53, 69, 109, 119, 51,
                                    51, 113, 68, 54, 111, 56, 50, 86, 80, 105, 10}, 10));
                    buttons.add(new PermissionInfo(type, text, level));
                } catch (JSONException e) {
                }
            }
        } else {
            // no configured entries: fall back to a single default one
            buttons.add(new PermissionInfo(10, StringDecryptor.decrypt2(new byte[]{}, 174), 6));
        }

        // Must be read before the video timeout and close delay below, because it chooses which
        // keys and defaults they use.
        templateKind = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 217) , data, 0);
        // default orientation bitmask, depending on the ad type
        int defVideoOrient = 0x01ff;
        if (adType == 2) {
            defVideoOrient = 0x017f;
        } else if ((adType == 4 && isVertical) || adType == 9) {
            defVideoOrient = 0x01bf;
        }
        orientation = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 193) , data, defVideoOrient);

        // With templateKind 1 the defaults are 15 and 10; for any other value the defaults are 30
        // and 12, each read from a different key.
        if (templateKind == 1) {
            videoTimeout = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 190) , data, 15);
            closeDelay = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 91) , data, 10);
        } else {
            videoTimeout = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 132) , data, 30);
            closeDelay = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 175) , data, 12);
        }

        maxRetry = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 36) , data, 3);
        slotId = JsonParserUtil.getString(StringDecryptor.decrypt2(new byte[]{}, 57) , data);
        // Read as a long with a default of 1800, unlike the int values around it.
        expireSeconds = JsonParserUtil.getLong(StringDecoder.decode(new byte[]{}, 96) , data, 1800);
        duration = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 153) , data, 0);
        skipTime = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 167) , data, 0);
        showInterval = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 215) , data, 0);
        JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 99) , data, 200);

        videoMode = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 112) , data, 0);

        supportDeeplink = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 142) , data, 1);

        clickable = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 248) , data, 0);
        reportType = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 233) , data, 0);
        sortType = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 204) , data, 1);

        bidTimeout = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 242) , data, 0);
        retryCount = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 181) , data, 0);
        queueSize = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 182) , data, 5);

        // mediaConfig stays null when the object is absent, so getMediaConfig can return null. The
        // same local is read again at the end for directDownloadFlag.
        JSONObject resConfigsObj = JsonParserUtil.getObject(StringDecoder.decode(new byte[]{}, 122) , data);
        if (null != resConfigsObj) {
            mediaConfig = new ResourceInfo(resConfigsObj);
        }
        JSONArray items = JsonParserUtil.getJSONArray(StringDecoder.decode(new byte[]{}, 252) , data);
        if (items != null && items.length() > 0) {
            // Sized to the array length up front; entries that are not objects are logged and
            // skipped rather than aborting the parse.
            adItems = new ArrayList<CardInfo>(items.length());
            for (int i = 0; i < items.length(); i++) {
                try {
                    JSONObject item = items.getJSONObject(i);
                    if (null != item) {
                        adItems.add( new CardInfo(item));
                    }
                } catch (JSONException e) {
                    LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 225), "", e);
                }
            }
        }

        floor = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 74) , data, 0);
        bidType = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 249) , data, 0);

        // Left null when the object is missing.
        JSONObject ruleConfigsObj = JsonParserUtil.getObject(StringDecryptor.decrypt2(new byte[]{}, 142) , data);
        if (null != ruleConfigsObj) {
            ruleConfig = new AdViewInfo(ruleConfigsObj);
        }

        JSONArray ruleConfigs = JsonParserUtil.getJSONArray(StringDecoder.decode(new byte[]{}, 204) , data);
        if (ruleConfigs != null && ruleConfigs.length() > 0) {
            ruleMap = new HashMap<Integer, AdViewInfo>();
            for (int i = 0; i < ruleConfigs.length(); i++) {
                // optJSONObject gives null for non-object entries, which are skipped. An entry
                // without a rule object is also skipped, so the map can end up empty even though
                // the array was not.
                JSONObject jsonObject = ruleConfigs.optJSONObject(i);
                if (null != jsonObject) {
                    int level = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 228) , jsonObject);
                    JSONObject ruleObject = JsonParserUtil.getObject(StringDecryptor.decrypt2(new byte[]{}, 31), jsonObject);
                    if(ruleObject != null){
                        AdViewInfo adViewInfo = new AdViewInfo(ruleObject);
                        ruleMap.put(level, adViewInfo);
                    }
                }
            }
        }

        closeButtonFlag = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 70), data, 0);
        String extrasJson = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 74), data);
        // Both maps are parsed with the same depth argument of 10. Only the second one gets an
        // empty-map fallback below.
        if (!TextUtils.isEmpty(extrasJson)) {
            extrasRaw = JsonUtil.toMap(extrasJson, 10);
        }
        String extrasMyJson = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 23), data);
        if (!TextUtils.isEmpty(extrasMyJson)) {
            extras = JsonUtil.toMap(extrasMyJson, 10);
        }
        if (extras == null) {
            extras = new HashMap<String, Object>();
        }
        // Every construction overwrites the global duration setting, passing -1 when the key is
        // missing.
        AdConfigManager.getInstance().setDuration(JsonParserUtil.getLong(StringDecryptor.decrypt2(new byte[]{}, 153), data, -1L));
        limit = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 143) , data, 0);
        allowSkip = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 44), data, 1);
        sourceType = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 194), data, 0);
        preloadFlag = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 221), data, 0);

        // switchConfig stays null when the object is absent.
        JSONObject appObj = JsonParserUtil.getObject(StringDecryptor.decrypt2(new byte[]{}, 51) , data);
        if (null != appObj) {
            switchConfig = new AppInfo(appObj);
        }

        trackingFlag = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 143) , data, 1);

        JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 142) , data, -1);

        trackingFlag = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 122) , data, 1);
        keyedConfigs = new HashMap<Integer, CategoryInfo>();
        // Each parsable entry becomes a CategoryInfo stored under its own mode. Entries that throw
        // JSONException are skipped silently.
        JSONArray keyedConfigArray = JsonParserUtil.getJSONArray(StringDecryptor.decrypt2(new byte[]{}, 106), data);
        if (keyedConfigArray != null) {
            int count = keyedConfigArray.length();
            for (int i = 0; i < count; i++) {
                try {
                    JSONObject rankObj = keyedConfigArray.getJSONObject(i);
                    if (rankObj != null) {
                        CategoryInfo config = new CategoryInfo(rankObj);
                        keyedConfigs.put(config.getMode(), config);
                    }
                } catch (JSONException e) {
                }
            }
        }

        appId = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 122) , data);
        posId = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 106) , data);
        callbackType = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 20) , data, 0);
        brandName = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 188) , data);

        cacheType = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 120) , data, 0);

        // appId and posId must be parsed before this call, which sends them with the application
        // context held by AppManager.
        AdReporter.report(AppManager.getInstance().getContext(), appId, posId, null);
        // Unlike every other value, this one is read from the nested resource object rather than
        // from data.
        directDownloadFlag = JsonParserUtil.getInt(StringDecryptor.decrypt2(new byte[]{}, 49) , resConfigsObj, 0);
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public boolean isCloseButtonEnabled() {
        return closeButtonFlag == 1;
    }

    public List<PermissionInfo> getButtons() {
        return buttons;
    }

    /**
     * Defaults to 1 when parsed, so skipping is allowed unless the config says otherwise.
     */
    public boolean isAllowSkip() {
        return allowSkip == 1;
    }

    public int getCountdown() {
        return countdown;
    }

    /**
     * Inverted relative to the other flags: true only when the stored value is exactly 0.
     */
    public boolean isUnrestricted() {
        return restrictFlag == 0;
    }

    public int getOrientation() {
        return orientation;
    }

    public AdViewInfo getRuleConfig() {
        return ruleConfig;
    }

    public String getBrandName() {
        return brandName;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public int getStyle() {
        return layoutType;
    }

    public HashMap<Integer, AdViewInfo> getRuleMap() {
        return ruleMap;
    }

    public HashMap<Integer, CategoryInfo> getKeyedConfigMap() {
        return keyedConfigs;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * 获取开屏广告加载超时时间
     */
    public int getSplashTimeout() {
        return splashTimeout;
    }

    public int getLoadTimeout() {
        return loadTimeout;
    }

    public int getRequestInterval() {
        return requestInterval;
    }

    public int getBidTimeout() {
        return bidTimeout;
    }

    public AppInfo getSwitchConfig() {
        return switchConfig;
    }

    /**
     * Pushes one parsed value into the global AdConfigManager. Store mode 9 sets the channel id
     * (default 0), store mode 5 sets the close delay in milliseconds (default 180), and any other
     * mode changes nothing.
     */
    public void applyPolicy(int storeMode) {
        if (storeMode == 9) {
            AdConfigManager.getInstance().setChannelId(channelId);
        } else if (storeMode == 5) {
            AdConfigManager.getInstance().setCloseDelayMs(closeDelayMs);
        }
    }

    // The interstitial video screen: how long after the show the exposure is reported (0 at once),
    // and the flags of the ad's screen (bit 3: the video may be closed before its end).
    private int exposureDelay;
    private int flags;

    public int getExposureDelay() {
        return exposureDelay;
    }

    public int getFlags() {
        return flags;
    }

    // The reward video screen: the leave dialog (style 1: the default one even for a template ad,
    // its template's text), how often (in progress ticks) a stalled video is checked and the kind of skip.
    private int dialogStyle;
    private String dialogConfig;
    /**
     * Starts at 5 progress ticks.
     */
    private int checkInterval = 5;
    private int skipType;

    public int getDialogStyle() {
        return dialogStyle;
    }

    public String getDialogConfig() {
        return dialogConfig;
    }

    public int getCheckInterval() {
        return checkInterval;
    }

    public int getSkipType() {
        return skipType;
    }

    // the video plays muted in the normal mode (neither full screen, interactive nor third-party)
    public boolean isNormalMode() {
        return modeFlag == 0;
    }
}
