/*
 * Builds one AdLoadTask per load call and runs it through ThreadUtils2. Each task gets a fresh
 * random request id, the app's media id, the slot's position id and fetch timeout, and an ad count
 * of one. The task's result becomes a single Callback call: either the first ad or a VivoAdError.
 */
package com.vivo.mobilead.unified;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.AdLoadTask;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.util.List;
import java.util.UUID;

// Loads the ads of one slot through AdLoadTask for the public ad classes; the answer comes on the main thread.
public final class UnifiedAdLoader {
    // The ad types the server is asked for.
    public static final int TYPE_SPLASH = 2;
    public static final int TYPE_BANNER = 3;
    public static final int TYPE_INTERSTITIAL = 4;
    public static final int TYPE_NATIVE_EXPRESS = 5;
    public static final int TYPE_REWARD_VIDEO = 9;
    public static final int TYPE_FLOAT_ICON = 12;

    public interface Callback {
        void onLoaded(AdData adData);

        void onFailed(VivoAdError error);
    }

    private UnifiedAdLoader() {
    }

    /**
     * Each call starts its own request; nothing is cached or shared between calls.
     */
    public static void load(AdParams params, int adType, final Callback callback) {
        AdLoadTask task = AdLoadTask.create().setPlacementId(params.getPositionId())
                .setMediaId(AppManager.getInstance().getAppId()).setRequestId(UUID.randomUUID().toString())
                .setAdType(adType).setAdCount(1).setTimeout(params.getFetchTimeout())
                .setListener(new AdLoadTask.AdLoadListener() {
                    @Override
                    public void onError(AdError error) {
                        // Task errors reach the caller with their own code and message.
                        callback.onFailed(new VivoAdError(error.getErrorCode(), error.getErrorMsg()));
                    }

                    @Override
                    public void onSuccess(List<AdData> ads) {
                        // A success with a null or empty list is reported as a failure with code
                        // 40218 and message "no ad". Otherwise only the first ad of the list is
                        // passed on.
                        if (ads == null || ads.isEmpty()) {
                            callback.onFailed(new VivoAdError(40218, "no ad"));
                        } else {
                            callback.onLoaded(ads.get(0));
                        }
                    }
                });
        ThreadUtils2.execute2(task);
    }
}
