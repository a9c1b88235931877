/*
 * Routes ad requests from the host app to one of seven per-format managers, chosen by ad type.
 * loadAD, openAD and closeAD each turn the type into a branch index through a hash-then-equals
 * switch, then call the matching manager. Until the SDK initializer reports success, load requests
 * are queued in adParamMap and a splash request is held in splashParam; the init callback replays
 * both and then clears them. Lifecycle events of the SDK's current activity are forwarded to the
 * managers. init() must run before loadAD, openAD, closeAD, clearTimeOutAd and the lifecycle
 * methods, since the manager fields are null until then.
 */
package ad.interstitial.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ad.adapter.base.AdCallback;
import ad.adapter.base.AdConfig2;
import ad.adapter.base.AdInfo;
import ad.adapter.base.AdManager;
import analytics.model.Logger;
import app.lifecycle.bootstrap.SdkManager;
import app.ads.VivoAdInitializer;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class VivoAdManager2 {
    /**
     * Shared prefix joined to the log messages written below.
     */
    public static String TAG = StringDecryptor.decrypt2(new byte[]{}, 71);
    private final int RESUME = 1;
    private BannerAdManager mVivoAgent;//banner广告管理
    private SplashAdManager mVivoSplashAgent;//启动广告管理
    private FloatIconAdManager mVivoIconAgent;//图标广告管理
    private NativeAdManager mVivoNativeAgent;//信息流广告管理
    private RewardAdController mVivoVideoAgent;//激励视频广告管理
    private InterstitialAdHelper mVivoPlaqueAgent;//插屏广告管理
    private NativeAdHelper mVivoNativeMAgent;

    //保存信息
    private boolean isFirstSplash = true;
    /**
     * Single pending splash request; a later splash call made before init succeeds overwrites it.
     */
    private AdInfo splashParam;
    /**
     * Load requests received before SDK initialization succeeds, keyed by ad key; a second request
     * with the same key replaces the first, so only the latest one per key is replayed.
     */
    private Map<String, AdInfo> adParamMap = new HashMap<String, AdInfo>();
    private static VivoAdManager2 mInstance;

    /**
     * Creates the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static VivoAdManager2 getInstance() {
        if (mInstance == null) {
            mInstance = new VivoAdManager2();
        }
        return mInstance;
    }

    /**
     * 清除各广告管理中的超时广告
     */
    public void clearTimeOutAd(AdInfo params) {
        // Each of the seven managers is asked to drop the given expired ad; the interstitial and
        // reward managers do this through their own remove and release methods.
        mVivoAgent.clearTimeOutAd(params);
        mVivoSplashAgent.clearTimeOutAd(params);
        mVivoNativeAgent.clearTimeOutAd(params);
        mVivoNativeMAgent.clearTimeOutAd(params);
        mVivoIconAgent.clearTimeOutAd(params);
        mVivoPlaqueAgent.removeAd(params);
        mVivoVideoAgent.releaseAd(params);
    }

    /**
     * 关闭广告  （隐藏或关闭）
     */
    public void closeAD(AdInfo params) {
        String adType = params.getAdType();
        Log.i(StringDecryptor.decrypt2(new byte[]{}, 104), TAG + StringDecoder.decode(new byte[]{}, 37) + adType + StringDecryptor.decrypt2(new byte[]{}, 196) + params.getAdCode());
        //按广告类型分发
        int index;
        // Switches on the hash first and confirms with equals, so a different string that happens
        // to share a hash gets index -1; the index then picks the manager in the second switch.
        switch (adType.hashCode()) {
            case -1396342996:
                index = adType.equals(StringDecryptor.decrypt2(new byte[]{}, 20)) ? 0 : -1;
                break;
            case -985760068:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 86)) ? 1 : -1;
                break;
            case 3226745:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 76)) ? 4 : -1;
                break;
            case 112202875:
                index = adType.equals(StringDecryptor.decrypt2(new byte[]{}, 187)) ? 3 : -1;
                break;
            case 433879839:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 76)) ? 2 : -1;
                break;
            default:
                index = -1;
                break;
        }
        // Index 0 closes a banner, 1 and 2 both release the interstitial, 3 closes the reward ad
        // and 4 closes the icon ad; any other index is ignored.
        switch (index) {
            case 0:
                mVivoAgent.closeBanner(params);
                break;
            case 1:
            case 2:
                mVivoPlaqueAgent.releaseAd(params);
                break;
            case 3:
                mVivoVideoAgent.closeAd(params);
                break;
            case 4:
                mVivoIconAgent.closeIconAd(params);
                break;
            default:
                break;
        }
    }


    /**
     * 初始化
     */
    public boolean init() {
        //初始化广告
        mVivoAgent = new BannerAdManager();//banner广告
        mVivoNativeAgent = new NativeAdManager();//信息流广告
        mVivoNativeMAgent = new NativeAdHelper();
        mVivoIconAgent = new FloatIconAdManager();//图标广告
        mVivoSplashAgent = new SplashAdManager();//开屏广告
        mVivoPlaqueAgent = new InterstitialAdHelper();//插屏广告
        mVivoVideoAgent = new RewardAdController();//激励视频广告
        // Events are forwarded only when the event's activity is the same instance as the SDK's
        // current activity, so other screens of the host app do not pause, resume or destroy ads.
        SdkManager.getInstance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                Activity adActivity = SdkManager.getInstance().getActivity();
                if (adActivity == activity) {
                    VivoAdManager2.this.onResume();
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Activity adActivity = SdkManager.getInstance().getActivity();
                if (adActivity == activity) {
                    VivoAdManager2.this.onPause();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                Activity adActivity = SdkManager.getInstance().getActivity();
                if (adActivity == activity) {
                    VivoAdManager2.this.onDestroy();
                }
            }
        });//注册生命周期管理
        //初始化回调
        VivoAdInitializer.getInstance().setInitCallback(new VivoAdInitializer.InitCallback2() {
            // Runs once the SDK reports successful initialization and replays everything that was
            // deferred while it was not ready.
            @Override
            public void onSuccess() {
                // The pending splash goes to the splash manager when its type matches one value,
                // otherwise to the native message helper, and is then cleared so it is not
                // replayed again.
                if (splashParam != null) {
                    if (TextUtils.equals(splashParam.getAdType(), StringDecoder.decode(new byte[]{}, 240))) {
                        mVivoSplashAgent.loadSplash(splashParam.getAdKey(), splashParam, null);
                    } else {
                        mVivoNativeMAgent.loadMsg(splashParam);
                    }
                    splashParam = null;
                }
                // Replays each queued request through loadAD, skipping null entries, then empties
                // the map.
                for (Iterator localIterator = adParamMap.entrySet().iterator(); localIterator.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) localIterator.next();
                    AdInfo adInfo = (AdInfo) entry.getValue();
                    if (adInfo != null) {
                        loadAD(adInfo);
                    }
                }
                adParamMap.clear();
            }
        });
        // Always returns true; the outcome of SDK initialization is reported later through the
        // callback.
        return true;
    }

    /**
     * 初始化SDK
     *
     * @param item 广告平台配置信息
     */
    public void initSDK(AdConfig2 item) {
        //初始化SDK
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            // Initialization starts only when the initializer does not yet report success; the
            // config's key name is passed as the app key.
            String appKey = item.getKeyName();
            VivoAdInitializer.getInstance().init(AdManager.getInstance().getApplication(), appKey);
        }
    }

    /**
     * 加载广告
     */
    public void loadAD(AdInfo params) {
        if (params == null) {
            return;
        }
        // Before initialization succeeds, the request is queued by ad key and loaded later from
        // the init callback instead of now.
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            Log.i(StringDecoder.decode(new byte[]{}, 207), VivoAdManager2.TAG + StringDecoder.decode(new byte[]{}, 217) + params.getAdType());
            adParamMap.put(params.getAdKey(), params);
            return;
        }
        String adType = params.getAdType();
        Log.i(StringDecoder.decode(new byte[]{}, 19), TAG + StringDecryptor.decrypt2(new byte[]{}, 246) + adType);
        //按广告类型分发
        int index;
        // Same hash-then-equals scheme as closeAD, with twelve cases mapping to indices 0 to 11.
        switch (adType.hashCode()) {
            case -2143881299:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 151)) ? 4 : -1;
                break;
            case -1733298371:
                index = adType.equals(StringDecryptor.decrypt2(new byte[]{}, 98)) ? 3 : -1;
                break;
            case -1643404568:
                index = adType.equals(StringDecryptor.decrypt2(new byte[]{}, 220)) ? 6 : -1;
                break;
            case -1396342996:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 207)) ? 1 : -1;
                break;
            case -985760068:
                index = adType.equals(StringDecryptor.decrypt2(new byte[]{}, 229)) ? 7 : -1;
                break;
            case -895866265:
                index = adType.equals(StringDecryptor.decrypt2(new byte[]{}, 194)) ? 0 : -1;
                break;
            case 108417:
                index = adType.equals(StringDecryptor.decrypt2(new byte[]{}, 16)) ? 2 : -1;
                break;
            case 3226745:
                index = adType.equals(StringDecryptor.decrypt2(new byte[]{}, 156)) ? 11 : -1;
                break;
            case 112202875:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 159)) ? 9 : -1;
                break;
            case 115328330:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 145)) ? 5 : -1;
                break;
            case 433879839:
                index = adType.equals(StringDecryptor.decrypt2(new byte[]{}, 5)) ? 8 : -1;
                break;
            case 2027751386:
                index = adType.equals(StringDecryptor.decrypt2(new byte[]{}, 203)) ? 10 : -1;
                break;
            default:
                index = -1;
                break;
        }
        // Index 0 is handled on the AdInfo itself, prepareLocal before startLocal; 2 to 4 go to
        // the native manager, 5 and 6 to the native message helper, 7 and 8 to the interstitial, 9
        // to reward video and 11 to the icon manager; other indices do nothing.
        switch (index) {
            case 0:
                params.prepareLocal();
                params.startLocal();
                break;
            case 1:
                mVivoAgent.loadBanner(params);
                break;
            case 2:
            case 3:
            case 4:
                mVivoNativeAgent.loadAD(params);
                break;
            case 5:
            case 6:
                mVivoNativeMAgent.loadMsg(params);
                break;
            case 7:
            case 8:
                mVivoPlaqueAgent.loadInterstitialAd(params);
                break;
            case 9:
                mVivoVideoAgent.loadAd(params);
                break;
            case 11:
                mVivoIconAgent.loadIconAD(params);
                break;
            default:
                break;
        }
    }

    /**
     * The back-press result is the reward controller's fallback flag.
     */
    public boolean onBackPressed() {
        return mVivoVideoAgent.isFallbackEnabled();
    }

    /**
     * 广告生命周期管理
     */
    public void onDestroy() {
        // Only the native and icon managers receive the destroy event.
        mVivoNativeAgent.onDestroy();
        mVivoIconAgent.onDestroy();
    }

    public void onPause() {
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 54), VivoAdManager2.TAG + StringDecryptor.decrypt2(new byte[]{}, 190));
        // Pause and resume reach the reward, splash, native and native message managers, not the
        // banner, icon or interstitial ones.
        mVivoVideoAgent.onPause();
        mVivoSplashAgent.onPause();
        mVivoNativeAgent.onPause();
        mVivoNativeMAgent.onPause();
    }

    public void onResume() {
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 151), VivoAdManager2.TAG + StringDecoder.decode(new byte[]{}, 78));
        mVivoVideoAgent.onResume();
        mVivoSplashAgent.onResume();
        mVivoNativeAgent.onResume();
        mVivoNativeMAgent.onResume();
    }

    /**
     * 打开广告
     */
    public void openAD(AdInfo params, AdCallback callback) {
        // Index 0 loads and shows a splash with the caller's callback, 1 opens the native message
        // splash, 2 a banner, 3 and 4 the interstitial, 5 reward video and 6 the icon; any other
        // index is ignored.
        String adType = params.getAdType();
        Log.i(StringDecoder.decode(new byte[]{}, 86), TAG + StringDecoder.decode(new byte[]{}, 175) + adType + StringDecryptor.decrypt2(new byte[]{}, 7) + params.getAdCode());
        //按广告类型分发
        int index;
        switch (adType.hashCode()) {
            case -1643404568:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 144)) ? 1 : -1;
                break;
            case -1396342996:
                index = adType.equals(StringDecryptor.decrypt2(new byte[]{}, 70)) ? 2 : -1;
                break;
            case -985760068:
                index = adType.equals(StringDecryptor.decrypt2(new byte[]{}, 255)) ? 3 : -1;
                break;
            case -895866265:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 137)) ? 0 : -1;
                break;
            case 3226745:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 214)) ? 6 : -1;
                break;
            case 112202875:
                index = adType.equals(StringDecryptor.decrypt2(new byte[]{}, 60)) ? 5 : -1;
                break;
            case 433879839:
                index = adType.equals(StringDecoder.decode(new byte[]{}, 11)) ? 4 : -1;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
                mVivoSplashAgent.loadSplash(params.getAdKey(), params, callback);
                break;
            case 1:
                mVivoNativeMAgent.openSplash(params, callback);
                break;
            case 2:
                mVivoAgent.openBanner(params, callback);
                break;
            case 3:
            case 4:
                mVivoPlaqueAgent.showInterstitialAd(params, callback);
                break;
            case 5:
                mVivoVideoAgent.showAd(params, callback);
                break;
            case 6:
                mVivoIconAgent.openIconAd(params, callback);
                break;
            default:
                break;
        }
    }

    /**
     * 开屏广告
     *
     */
    public void openSplash(AdInfo adParam, String key) {
        //保存参数
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            // Acts only before initialization succeeds: the request is saved with one extra
            // parameter added, and initialization starts with the AdInfo's app id. When the SDK
            // already reports success nothing happens here, and the key argument is not read.
            this.splashParam = adParam;
            adParam.putParam(StringDecryptor.decrypt2(new byte[]{}, 117), StringDecryptor.decrypt2(new byte[]{}, 163));
            VivoAdInitializer.getInstance().init(AdManager.getInstance().getApplication(), adParam.getAppId());//初始化
        }
    }

    public void openSplash(String id, String appId, String adcode, String adType) {
        // Builds the AdInfo from the four arguments plus two fixed entries.
        HashMap<String, String> parm = new HashMap<String, String>();
        parm.put(StringDecryptor.decrypt2(new byte[]{}, 84), id);
        parm.put(StringDecoder.decode(new byte[]{}, 35), appId);
        parm.put(StringDecryptor.decrypt2(new byte[]{}, 145), adcode);
        parm.put(StringDecoder.decode(new byte[]{}, 109), adType);
        parm.put(StringDecryptor.decrypt2(new byte[]{}, 187), StringDecoder.decode(new byte[]{}, 142));
        parm.put(StringDecoder.decode(new byte[]{}, 44), StringDecoder.decode(new byte[]{}, 72));
        AdInfo adInfo = new AdInfo(parm);
        // Before init succeeds the splash is parked in splashParam and started from the init
        // callback; initialization uses appId.
        if (!VivoAdInitializer.getInstance().isInitSuccess()) {
            //保存参数
            splashParam = adInfo;
            //传入上下文和SDK ID
            VivoAdInitializer.getInstance().init(AdManager.getInstance().getApplication(), appId);
            return;
        }
        // After initialization, one ad type goes to the splash manager with a null callback, and
        // every other type goes to the native message helper.
        if (adType.equals(StringDecoder.decode(new byte[]{}, 7))) {
            mVivoSplashAgent.loadSplash(id, adInfo, null);
        } else {
            // The helper is created here if init() has not yet run, so this branch works without
            // init(); the splash branch above still depends on it.
            if (mVivoNativeMAgent == null) {
                mVivoNativeMAgent = new NativeAdHelper();
            }
            mVivoNativeMAgent.loadMsg(adInfo);
        }
    }
}
