package ad.adapter.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.model.Logger;
import ad.interstitial.helper.VivoAdManager2;
import app.config.parse.PromoManager;
import app.config2.ConfigLoader;
import app.lifecycle.bootstrap.SdkManager;
import app.util.toast.ViewUtil;
import sdk.ads.core.nativead.AdController;
import com.ad.vivo.adapter.VivoAdAdapter;

/**
 * The mediation hub: the ads of the placements read from the ad config, their native data
 * and the containers laid over the game activity that ads are shown in, one per slot.
 */
public class AdManager {

    public static final String TAG = "AdManager";
    /** Config key of the group an ad belongs to. */
    public static final String KEY_GROUP = "group";
    /** Config key of the network (adapter name) a placement's ads go to; absent: the first adapter. */
    public static final String KEY_NETWORK = "network";
    /** The assets file of the ad config: the network's settings and the placements. */
    public static final String CONFIG_FILE = "ad_config.json";

    private static AdManager instance;

    private final List<AdInfo> adInfos = new ArrayList<>();
    private final HashMap<String, FrameLayout> containers = new HashMap<>();
    private final List<BaseAdAdapter> adapters = new ArrayList<>();

    /**
     * Made lazily on first use; the lock keeps two threads from making two hubs.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public Application getApplication() {
        return SdkManager.getInstance().getApplication();
    }

    public Context getContext() {
        return SdkManager.getInstance().getContext();
    }

    public Activity getCurrentActivity() {
        Activity top = SdkManager.getInstance().getTopActivity();
        return top != null ? top : SdkManager.getInstance().getActivity();
    }

    /**
     * Reads the ad config, a JSON array of placements (flat objects), into one AdInfo each.
     *
     * @return the number of placements read
     */
    public int loadConfig(String json) {
        // Only objects that parse to a non-empty map count. On a parse error, the placements
        // already read stay added and their count is returned.
        int count = 0;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                HashMap<String, String> map = ConfigLoader.parseJsonMap(array.getJSONObject(i).toString());
                if (!map.isEmpty()) {
                    addAdInfo(new AdInfo(map));
                    count++;
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "bad ad config", e);
        }
        return count;
    }

    /**
     * At the application's start: the placements of the ad config, the vivo network's adapter and
     * its SDK, started with the network's settings.
     */
    public synchronized void init(Application application) {
        // Runs once. The guard is a non-empty adapter list, so an adapter added before init also
        // makes init do nothing.
        if (!adapters.isEmpty()) {
            return;
        }
        JSONObject config = PromoManager.readJson(application, CONFIG_FILE);
        JSONArray placements = config.optJSONArray("placements");
        loadConfig(placements == null ? "[]" : placements.toString());
        addAdapter(new VivoAdAdapter());
        VivoAdManager2.getInstance().init();
        AdConfig2 network = new AdConfig2();
        JSONObject vivo = config.optJSONObject("vivo");
        // Settings without their key are still passed to initSDK; only a debug line marks it.
        if (!network.loadConfig(vivo == null ? "{}" : vivo.toString())) {
            Logger.logDebug(TAG, "the vivo network's settings lack their key");
        }
        VivoAdManager2.getInstance().initSDK(network);
    }

    public synchronized void addAdInfo(AdInfo adInfo) {
        adInfos.add(adInfo);
    }

    public synchronized AdInfo getAdInfoById(int id) {
        for (AdInfo adInfo : adInfos) {
            if (adInfo.getAdId() == id) {
                return adInfo;
            }
        }
        return null;
    }

    /** The ads of a group, in config order. */
    public synchronized List<AdInfo> getAdInfos(String group) {
        List<AdInfo> result = new ArrayList<>();
        for (AdInfo adInfo : adInfos) {
            // An empty or null group matches no ad.
            if (!TextUtils.isEmpty(group) && group.equals(adInfo.getParam(KEY_GROUP))) {
                result.add(adInfo);
            }
        }
        return result;
    }

    /** The ad networks' adapters; the first one takes the requests of placements that name none. */
    public synchronized void addAdapter(BaseAdAdapter adapter) {
        adapters.add(adapter);
    }

    private synchronized BaseAdAdapter getAdapter(String placement) {
        List<AdInfo> ads = getPlacementAds(placement);
        // The network is taken from the placement's first ad only. An unknown or missing name
        // falls back to the first adapter; with no adapters the result is null.
        String network = ads.isEmpty() ? "" : ads.get(0).getParam(KEY_NETWORK);
        for (BaseAdAdapter adapter : adapters) {
            if (adapter.getName().equals(network)) {
                return adapter;
            }
        }
        return adapters.isEmpty() ? null : adapters.get(0);
    }

    private synchronized List<AdInfo> getPlacementAds(String placement) {
        List<AdInfo> result = new ArrayList<>();
        for (AdInfo adInfo : adInfos) {
            if (TextUtils.equals(adInfo.getPlacement(), placement)) {
                result.add(adInfo);
            }
        }
        return result;
    }

    /**
     * The game opens a placement: its ready ad is shown through the network's adapter in the
     * current activity; with none ready, the placement's ad is loaded.
     */
    public void openAd(String placement) {
        BaseAdAdapter adapter = getAdapter(placement);
        List<AdInfo> ads = getPlacementAds(placement);
        if (adapter == null || ads.isEmpty()) {
            Logger.logDebug(TAG, "openAd " + placement + ": no ad network or placement");
            return;
        }
        // With no ad ready, this call only starts loading the placement's first ad; the game must
        // open again once it is ready.
        AdInfo adInfo = findReadyAd(placement);
        if (adInfo == null) {
            adapter.loadAD(ads.get(0));
        } else {
            adapter.openAD(adInfo, getAdHost(adInfo));
        }
    }

    /** Opens a placement in a given size and place (native ads laid into a part of the screen). */
    public void openAd(String placement, int width, int height, int x, int y, int mode) {
        // Written as strings into every ad of the placement before opening, so the adapter can
        // read them. They stay for later opens until overwritten.
        for (AdInfo adInfo : getPlacementAds(placement)) {
            adInfo.putParam("width", String.valueOf(width));
            adInfo.putParam("height", String.valueOf(height));
            adInfo.putParam("x", String.valueOf(x));
            adInfo.putParam("y", String.valueOf(y));
            adInfo.putParam("mode", String.valueOf(mode));
        }
        openAd(placement);
    }

    public void closeAd(String placement) {
        BaseAdAdapter adapter = getAdapter(placement);
        if (adapter == null) {
            return;
        }
        for (AdInfo adInfo : getPlacementAds(placement)) {
            adapter.closeAD(adInfo);
        }
    }

    /** Whether an ad of the placement has loaded and waits to be shown. */
    public boolean isAdReady(String placement) {
        return findReadyAd(placement) != null;
    }

    /** The first ad of the placement that has loaded, null when none has. */
    public synchronized AdInfo findReadyAd(String placement) {
        // Config order: the earliest loaded ad of the placement wins.
        for (AdInfo adInfo : adInfos) {
            if (TextUtils.equals(adInfo.getPlacement(), placement) && adInfo.isReady()) {
                return adInfo;
            }
        }
        return null;
    }

    public AdController getAdController(AdInfo adInfo) {
        // The cast holds only when the stored native data is an AdController; any other type
        // throws ClassCastException.
        return adInfo == null ? null : (AdController) NativeAdBridge.getInstance().getNativeData(adInfo.getAdId());
    }

    /** The native data of the ad with this key. */
    public synchronized AdController getController(String adKey) {
        for (AdInfo adInfo : adInfos) {
            // Several ads may share a key; the first one holding native data wins.
            if (TextUtils.equals(adInfo.getAdKey(), adKey)) {
                AdController controller = getAdController(adInfo);
                if (controller != null) {
                    return controller;
                }
            }
        }
        return null;
    }

    /**
     * The container of a slot: a frame over the current activity's content, made when first asked
     * and again when the activity has changed.
     */
    public FrameLayout getContainer(String slot) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return null;
        }
        // A null slot shares the "" container.
        String key = slot == null ? "" : slot;
        FrameLayout container = containers.get(key);
        // Rebuilt when the activity changed or the frame was detached; the old frame is taken off
        // its parent first, so it is never left on the old screen.
        if (container == null || container.getContext() != activity || container.getParent() == null) {
            if (container != null) {
                ViewUtil.removeFromParent(container);
            }
            container = new FrameLayout(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            containers.put(key, container);
        }
        // Raised on every call, so the slot asked for last lies on top.
        container.bringToFront();
        return container;
    }

    public void registerAdView(View view, String slot) {
        FrameLayout container = getContainer(slot);
        if (container != null) {
            // A view that already has a parent makes addView throw IllegalStateException, so it is
            // detached first.
            ViewUtil.removeFromParent(view);
            container.addView(view);
        }
    }

    /** A host that puts an ad's views into the containers of the current activity. */
    public AdCallback getAdHost(AdInfo adInfo) {
        // The host keeps no activity; each call looks up the current one.
        return new AdCallback() {
            @Override
            public void addADView(View view, String slot) {
                registerAdView(view, slot);
            }

            @Override
            public Activity getActivity() {
                return getCurrentActivity();
            }
        };
    }
}
