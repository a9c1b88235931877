/*
 * Runs one ad request across several ad sources at once and gives the app the view of the source
 * that wins. The constructor registers each source at an equal scale in two maps that share the
 * same source id as key. loadAd gives every source the request id and the BiddingTask as its
 * result listener, schedules the task on the main thread after the fetch timeout, and then starts
 * each load. The task's onAdSelected builds the chosen source's view and passes it to onAdReady,
 * and its onError becomes onAdFailed.
 */
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;

import com.vivo.ad.model.PlayConfig;
import com.vivo.mobilead.model.BiddingResult;
import com.vivo.mobilead.parser.AdConstants;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.expressad.ExpressNativeAd;
import com.vivo.mobilead.unified.expressad.KsFeedNativeAd;
import com.vivo.mobilead.unified.expressad.NativeExpressAdDelegate;
import com.vivo.mobilead.unified.expressad.ToutiaoNativeExpressAd;
import com.vivo.mobilead.util.BiddingTask;
import com.vivo.mobilead.util.MainThreadPoster;

import java.util.HashMap;
import java.util.UUID;

// The native express ad: loads from each of its sources, lets BiddingTask pick one and hands the winner's view to the app.
public class UnifiedVivoNativeExpressAd {
    private final Activity activity;
    private final AdParams params;
    private final UnifiedVivoNativeExpressAdListener listener;
    /**
     * Sources and their play configs share keys, and addSource keeps the two maps in step; adding
     * the same id a second time replaces both entries.
     */
    private final HashMap<Integer, NativeAdBase> sources = new HashMap<>();
    private final HashMap<Integer, PlayConfig> playConfigs = new HashMap<>();

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
        addSource(AdConstants.AdTypeId.VIVO, new NativeExpressAdDelegate(activity, params), 1f);
        addSource(AdConstants.AdTypeId.VENDOR_SDK, new ExpressNativeAd(activity, params), 1f);
        addSource(AdConstants.AdTypeId.TOUTIAO, new ToutiaoNativeExpressAd(activity, params), 1f);
        addSource(AdConstants.AdTypeId.KUAISHOU, new KsFeedNativeAd(activity, params), 1f);
    }

    // A source of the slot with its share of the traffic.
    public void addSource(Integer id, NativeAdBase source, float scale) {
        PlayConfig playConfig = new PlayConfig();
        playConfig.id = id;
        playConfig.scale = scale;
        playConfig.state = 1;
        sources.put(id, source);
        playConfigs.put(id, playConfig);
    }

    public void loadAd() {
        String requestId = UUID.randomUUID().toString();
        // A fresh UUID for each loadAd ties together every source's reports and results for this
        // round.
        final BiddingTask<NativeAdBase> task = new BiddingTask<>(playConfigs, sources, params.getPositionId(), requestId);
        task.setListener(new BiddingTask.BiddingListener() {
            @Override
            public void onSuccess(BiddingResult response) {
            }

            @Override
            public void onAdSelected(Integer id) {
                NativeAdBase winner = sources.get(id);
                winner.buildExpressView();
                listener.onAdReady(winner.getExpressView());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                listener.onAdFailed(new VivoAdError(errorCode, errorMsg));
            }
        });
        // Every source is prepared and linked to the task before any load starts, so a source that
        // answers at once still finds its request id and result listener already set.
        for (NativeAdBase source : sources.values()) {
            source.prepare(listener, requestId);
            source.setResultListener(task);
        }
        // Posted before the loads start, so the task's delay counts from the start of the round;
        // it runs on the main thread after getFetchTimeout milliseconds.
        MainThreadPoster.getInstance().getHandler().postDelayed(task, params.getFetchTimeout());
        for (NativeAdBase source : sources.values()) {
            source.load();
        }
    }
}
