/*
 * Manages floating icon ads, keyed by ad id. loadIconAD builds an SDK icon ad from the ad's
 * config, caches it in iconAdArray and starts loading. Once an icon is ready, canLoadIconAD blocks
 * new loads, and a blocked request is parked in pendingAdParam until closeIconAd frees the slot
 * and replays it. openIconAd reads position and size from config and shows the cached icon.
 * openADed lets the failure callback tell a show error from a load error.
 */
package ad.interstitial.helper;

import android.util.SparseArray;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;

import ad.adapter.base.AdHost;
import ad.adapter.base.AdInfo;
import analytics.model.Logger;
import app.lifecycle.bootstrap.SdkManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 悬浮icon帮助类
 */
public class FloatIconAdManager {
    private static final String TAG = null;
    private UnifiedVivoFloatIconAd unifiedVivoFloatIconAd;
    /**
     * Entries are added in loadIconAD and removed on close, timeout, failure or destroy.
     */
    private SparseArray<UnifiedVivoFloatIconAd> iconAdArray = new SparseArray<>();   // 悬浮按钮缓存
    /**
     * Set false in onAdReady and true again when a cached icon is closed or cleared on timeout.
     */
    private boolean canLoadIconAD = true;   // 默认可以加载
    /**
     * True from the showAd call until the ad closes.
     */
    private boolean openADed;   // 是否展示
    /**
     * Holds only the latest blocked request, so a second blocked load overwrites the first.
     */
    private AdInfo pendingAdParam;   // 预加载参数

    /**
     * 清除超时广告
     */
    public void clearTimeOutAd(AdInfo adParam) {
        // Does nothing if the id has no cached icon. Unlike closeIconAd, it neither notifies
        // adParam nor replays the pending request.
        UnifiedVivoFloatIconAd floatIconAd = iconAdArray.get(adParam.getAdId());
        if (floatIconAd != null) {
            floatIconAd.destroy();
            iconAdArray.remove(adParam.getAdId());
            canLoadIconAD = true;
        }
    }

    /**
     * 关闭悬浮按钮
     */
    public void closeIconAd(AdInfo adParam) {
        UnifiedVivoFloatIconAd floatIconAd = iconAdArray.get(adParam.getAdId());
        // Closing an id with no cached icon only reports an error. The load flag and the pending
        // request stay as they were.
        if (floatIconAd == null) {
            adParam.reportError(StringDecoder.decode(new byte[]{}, 250), StringDecoder.decode(new byte[]{}, 106), "", "");
            return;
        }
        adParam.finishAd();  // 通知广告按钮关闭
        floatIconAd.destroy();  // 销毁
        iconAdArray.remove(adParam.getAdId());// 清除
        // Must be reset before the pending replay below, or loadIconAD would park that request
        // again.
        canLoadIconAD = true;
        // 可以预加载下一个广告的逻辑
        AdInfo tADParam = pendingAdParam;
        if (tADParam != null) {
            // Cleared before the replay so the same request is not run twice.
            pendingAdParam = null;
            loadIconAD(tADParam);
        }
    }

    /**
     * 加载悬浮广告
     */
    public void loadIconAD(final AdInfo adParam) {
        // 开始加载广告
        if (!canLoadIconAD) {
            // Parked rather than dropped; closeIconAd starts it later.
            pendingAdParam = adParam;
            return;
        }
        AdParams renderAdParams = new AdParams.Builder(adParam.getConfigInfo())
                .build();
        // The listener captures adParam, so every callback reports to the AdInfo that started this
        // load.
        UnifiedVivoFloatIconAd unifiedVivoFloatIconAd = new UnifiedVivoFloatIconAd(SdkManager.getInstance().getActivity(), renderAdParams, new UnifiedVivoFloatIconAdListener() {
            @Override
            public void onAdReady() {
                Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 104), StringDecoder.decode(new byte[]{}, 110) + adParam.getAdId());
                // From here until close or timeout clearing, further loads are parked.
                canLoadIconAD = false;
                adParam.markReady();
                adParam.notifyReady();
            }

            @Override
            public void onAdClick() {
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 77), StringDecryptor.decrypt2(new byte[]{}, 80));
                // 上报点击
                adParam.notifyClick();
            }

            @Override
            public void onAdClose() {
                Logger.logDebug(StringDecoder.decode(new byte[]{}, 220), StringDecryptor.decrypt2(new byte[]{}, 159));
                // Reset before closeIconAd, which destroys the icon and may start the pending
                // load.
                openADed = false;
                closeIconAd(adParam);
            }

            @Override
            public void onAdShow() {
                Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 173), StringDecoder.decode(new byte[]{}, 66));
                adParam.reportShow();
                adParam.notifyShown();
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 229), StringDecryptor.decrypt2(new byte[]{}, 161) + vivoAdError.getCode() + StringDecryptor.decrypt2(new byte[]{}, 235) + vivoAdError.getMsg());
                // Drops the cache entry without destroying it. canLoadIconAD is left as it was.
                iconAdArray.remove(adParam.getAdId());// 清除
                // 回调错误
                if (openADed) {  // 展示异常
                    adParam.reportShowError(vivoAdError.getCode() + "", vivoAdError.getMsg());
                    adParam.finishAd();
                } else {  // 加载异常
                    adParam.reportLoadError(vivoAdError.getCode() + "", vivoAdError.getMsg());
                }
            }
        });
        // 缓存加载上的icon对象
        iconAdArray.put(adParam.getAdId(), unifiedVivoFloatIconAd);
        // 开始加载
        unifiedVivoFloatIconAd.loadAd();
    }

    /**
     * 销毁悬浮按钮广告
     */
    public void onDestroy() {
        // Walks the array by index with valueAt and clears it afterwards. The flags and the
        // pending request are not reset.
        for (int i = 0; i < iconAdArray.size(); i++) {
            UnifiedVivoFloatIconAd floatIconAd = iconAdArray.valueAt(i);
            // 销毁
            if (floatIconAd != null) {
                floatIconAd.destroy();
            }
        }
        // 清除
        iconAdArray.clear();
    }

    /**
     * 展开悬浮按钮
     */
    public void openIconAd(AdInfo adParam, AdHost activeActivityInfo) {
        // 查询icon对象
        UnifiedVivoFloatIconAd floatIconAd = iconAdArray.get(adParam.getAdId());
        // 判断当前页面信息
        if (activeActivityInfo == null) {
            // The host and its activity are checked before the icon, so a missing host is reported
            // even when no icon is cached.
            adParam.reportError(StringDecoder.decode(new byte[]{}, 231), StringDecoder.decode(new byte[]{}, 5), "", "");
            return;
        } else if (activeActivityInfo.getActivity() == null) {
            adParam.reportError(StringDecoder.decode(new byte[]{}, 59), StringDecryptor.decrypt2(new byte[]{}, 15), "", "");
            return;
        }
        // ICON不存在
        if (floatIconAd == null) {
            adParam.reportError(StringDecoder.decode(new byte[]{}, 219), StringDecryptor.decrypt2(new byte[]{}, 167), "", "");
            return;
        }
        // 设置广告位置
        String locationWidthStr = adParam.getConfigValue(StringDecoder.decode(new byte[]{}, 72));
        // -2 is the platform's WRAP_CONTENT. An empty config value keeps it, a value such as "120"
        // gives 120, and a non-numeric value makes parseInt throw NumberFormatException.
        int width = -2;
        if (locationWidthStr.length() > 0) {
            width = Integer.parseInt(locationWidthStr);
        }
        int height = -2;
        String locationHeightStr = adParam.getConfigValue(StringDecoder.decode(new byte[]{}, 171));
        if (locationHeightStr.length() > 0) {
            height = Integer.parseInt(locationHeightStr);
        }
        FrameLayout.LayoutParams floatLayoutParams = new FrameLayout.LayoutParams(width, height);
        // An empty value keeps -2. The same left and top are used both as margins and as the x and
        // y passed to showAd.
        int left = -2;
        String locationLeftStr = adParam.getConfigValue(StringDecryptor.decrypt2(new byte[]{}, 50));
        if (locationLeftStr.length() > 0) {
            left = Integer.parseInt(locationLeftStr);
        }
        int top = -2;
        String locationTopStr = adParam.getConfigValue(StringDecoder.decode(new byte[]{}, 102));
        if (locationTopStr.length() > 0) {
            top = Integer.parseInt(locationTopStr);
        }
        floatLayoutParams.setMargins(left, top, -1, -1);
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 154), StringDecoder.decode(new byte[]{}, 10) + adParam.getAdTag() + StringDecryptor.decrypt2(new byte[]{}, 74) + left + StringDecoder.decode(new byte[]{}, 202) + top + StringDecoder.decode(new byte[]{}, 236) + width + StringDecoder.decode(new byte[]{}, 6) + height);
        // 开始展示
        openADed = true;
        // openADed was set first, so a failure raised during showing goes to reportShowError and
        // finishAd.
        floatIconAd.showAd(activeActivityInfo.getActivity(), left, top);
    }
}
