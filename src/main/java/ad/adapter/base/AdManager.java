package ad.adapter.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.model.Logger;
import app.config2.ConfigLoader;
import app.lifecycle.bootstrap.SdkManager;
import app.util.toast.ViewUtil;
import sdk.ads.core.nativead.AdController;

/**
 * The mediation hub: the ads of the placements read from the ad config, their native data
 * and the containers laid over the game activity that ads are shown in, one per slot.
 */
public class AdManager {

    public static final String TAG = "AdManager";
    /** Config key of the group an ad belongs to. */
    public static final String KEY_GROUP = "group";

    private static AdManager instance;

    private final List<AdInfo> adInfos = new ArrayList<>();
    private final HashMap<String, FrameLayout> containers = new HashMap<>();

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
            if (!TextUtils.isEmpty(group) && group.equals(adInfo.getParam(KEY_GROUP))) {
                result.add(adInfo);
            }
        }
        return result;
    }

    /** Whether an ad of the placement has loaded and waits to be shown. */
    public boolean isAdReady(String placement) {
        return findReadyAd(placement) != null;
    }

    /** The first ad of the placement that has loaded, null when none has. */
    public synchronized AdInfo findReadyAd(String placement) {
        for (AdInfo adInfo : adInfos) {
            if (TextUtils.equals(adInfo.getPlacement(), placement) && adInfo.isReady()) {
                return adInfo;
            }
        }
        return null;
    }

    public AdController getAdController(AdInfo adInfo) {
        return adInfo == null ? null : (AdController) NativeAdBridge.getInstance().getNativeData(adInfo.getAdId());
    }

    /** The native data of the ad with this key. */
    public synchronized AdController getController(String adKey) {
        for (AdInfo adInfo : adInfos) {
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
        String key = slot == null ? "" : slot;
        FrameLayout container = containers.get(key);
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
        container.bringToFront();
        return container;
    }

    public void registerAdView(View view, String slot) {
        FrameLayout container = getContainer(slot);
        if (container != null) {
            ViewUtil.removeFromParent(view);
            container.addView(view);
        }
    }

    /** A host that puts an ad's views into the containers of the current activity. */
    public AdHost getAdHost(AdInfo adInfo) {
        return new AdHost() {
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
