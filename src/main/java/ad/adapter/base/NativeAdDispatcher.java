/*
 * Routes native-ad load and event notifications to listeners looked up by ad key or ad id. Three
 * public maps hold them: load listeners by key, event listeners by key and event listeners by id.
 * This class itself never adds entries. Each notify method resolves a listener and does nothing if
 * none is found. The shared instance comes from the registry through getDispatcher.
 */
package ad.adapter.base;

import android.text.TextUtils;

import sdk.ads.core.nativead.AdController;
import analytics.model.Logger;
import app.core.registry.RegistryBase;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.util.HashMap;

public class NativeAdDispatcher extends RegistryBase {
    /**
     * Keyed by AdInfo.getAdKey(). getLoadListener never looks up a null or empty key.
     */
    public final HashMap<String, AdLoadListener> loadListenersByKey = new HashMap<>();
    public final HashMap<String, NativeAdEventListener> eventListenersByKey = new HashMap<>();
    /**
     * Keyed by the boxed AdInfo.getAdId(). registerAd removes an ad's entry once exposure has been
     * delivered.
     */
    public final HashMap<Integer, NativeAdEventListener> eventListenersById = new HashMap<>();

    public interface AdLoadListener {
        void onLoadEnd();

        void onLoadFailed(AdInfo adInfo);

        void onLoadSuccess(AdInfo adInfo, AdInfo2 adInfo2);
    }

    public interface NativeAdEventListener {
        void onAdClosed(AdInfo adInfo);

        void onAdDismissed(AdInfo adInfo);

        void onAdExposed(AdInfo adInfo);

        void onAdInfo(AdInfo adInfo, AdInfo2 adInfo2);

        void onClicked(AdInfo adInfo);
    }

    public static NativeAdDispatcher getDispatcher() {
        // The registry hands back the shared instance for this class, which is cast to the
        // concrete type.
        return (NativeAdDispatcher) RegistryBase.getInstance(NativeAdDispatcher.class);
    }

    public AdController findAdSource(String str) {
        // Delegates the lookup of a controller by string to AdManager.
        return AdManager.getInstance().getController(str);
    }

    public final AdLoadListener getLoadListener(AdInfo adInfo) {
        // TextUtils.isEmpty treats a null key as empty, so a null ad and a keyless ad both give
        // null.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getAdKey())) {
            return this.loadListenersByKey.get(adInfo.getAdKey());
        }
        return null;
    }

    public void notifyAdInfo(AdInfo adInfo, AdInfo2 adInfo2) {
        NativeAdEventListener eventListener = getEventListener(adInfo);
        if (eventListener != null) {
            eventListener.onAdInfo(adInfo, adInfo2);
        }
    }

    public void notifyAdDismissed(AdInfo adInfo) {
        NativeAdEventListener eventListener = getEventListener(adInfo);
        if (eventListener != null) {
            eventListener.onAdClosed(adInfo);
        }
    }

    public void notifyLoadFinished(AdInfo adInfo) {
        AdLoadListener loadListener = getLoadListener(adInfo);
        if (loadListener != null) {
            // The key's load listener receives onLoadFailed for this ad.
            loadListener.onLoadFailed(adInfo);
        }
    }

    public void notifyAdClicked(AdInfo adInfo) {
        NativeAdEventListener eventListener = getEventListener(adInfo);
        if (eventListener != null) {
            eventListener.onClicked(adInfo);
        }
    }

    public void registerAd(AdInfo adInfo) {
        // Logs the current number of key-registered event listeners before the lookup.
        int size = this.eventListenersByKey.size();
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 18), StringDecryptor.decrypt2(new byte[]{}, 145) + size);
        NativeAdEventListener eventListener = getEventListener(adInfo);
        if (eventListener != null) {
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 14), StringDecryptor.decrypt2(new byte[]{}, 8));
            eventListener.onAdExposed(adInfo);
            // Removal comes after onAdExposed. For an ad with id 7 and key "k" held in both maps,
            // the first call reaches the id listener and removes id 7, and a second call then
            // falls back to the key listener for "k", which stays.
            removeById(adInfo);
        }
    }

    public void notifyLoadSuccess(AdInfo adInfo, AdInfo2 adInfo2) {
        AdLoadListener adLoadListener = getLoadListener(adInfo);
        if (adLoadListener != null) {
            adLoadListener.onLoadSuccess(adInfo, adInfo2);
        }
    }

    public final void removeById(AdInfo adInfo) {
        // Removing an id that is not present leaves the map unchanged, and the size check simply
        // skips the work when the map is empty.
        if (adInfo != null && this.eventListenersById.size() > 0) {
            this.eventListenersById.remove(Integer.valueOf(adInfo.getAdId()));
        }
    }

    public void notifyAdExposed(AdInfo adInfo) {
        NativeAdEventListener eventListener = getEventListener(adInfo);
        // Logged on every call. The second log line appears only when a listener is found, and
        // that listener then receives onAdDismissed.
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 139), StringDecryptor.decrypt2(new byte[]{}, 254));
        if (eventListener != null) {
            Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 253), StringDecryptor.decrypt2(new byte[]{}, 81));
            eventListener.onAdDismissed(adInfo);
        }
    }

    // Listeners registered by ad id take precedence over those registered by key.
    public final NativeAdEventListener getEventListener(AdInfo adInfo) {
        if (adInfo != null) {
            // The primitive ad id is autoboxed for both containsKey and get.
            if (this.eventListenersById.size() > 0 && this.eventListenersById.containsKey(adInfo.getAdId())) {
                return this.eventListenersById.get(adInfo.getAdId());
            }
            // The key map is consulted only when it is non-empty and the ad has a non-empty key.
            if (this.eventListenersByKey.size() <= 0 || TextUtils.isEmpty(adInfo.getAdKey())) {
                return null;
            }
            return this.eventListenersByKey.get(adInfo.getAdKey());
        }
        return null;
    }

    public void notifyLoadEnd(String str) {
        // Looks up the raw string directly, with no empty-key check, unlike getLoadListener.
        AdLoadListener adLoadListener = this.loadListenersByKey.get(str);
        if (adLoadListener != null) {
            adLoadListener.onLoadEnd();
        }
    }
}
