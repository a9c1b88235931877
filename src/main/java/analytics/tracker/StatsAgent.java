/*
 * Registry-managed singleton, reached through shared(), that holds PageStat objects keyed by
 * integer and passes analytics calls on to the EventHub singleton. The page hooks loop over every
 * stored PageStat: resumePageStats() restarts their timers, and onPagePause() adds the elapsed
 * time to their stored totals. The other methods hand event names, parameter maps and listeners
 * straight to EventHub, or write an int to MmkvStore.
 */
package analytics.tracker;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;

import analytics.model.Logger;
import analytics.model.MmkvStore;
import app.cache.loader.CompleteCallback;
import app.cache.loader.PairCallback;
import app.config.parse.PromoManager;
import app.core.registry.RegistryBase;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.events.core.EventHub;

/**
 * 功能说明：分析引擎
 */
public class StatsAgent extends RegistryBase {

    /**
     * No method in this class adds entries, so the loops below act only on stats that are put here
     * from outside.
     */
    public final HashMap<Integer, PageStat> pageStats = new HashMap<>();

    public StatsAgent() {
        new HashMap<>();
        new HashMap<>();
    }

    public static StatsAgent shared() {
        // The cast relies on RegistryBase returning the instance registered for this class.
        return (StatsAgent) getInstance(StatsAgent.class);
    }

    /**
     * 功能说明：保存的int类型数据
     */
    
public void putIntData(int value) {
    MmkvStore.putInt(StringDecoder.decode(new byte[]{}, 136), value);
}

 

    
public void trackEvent(String eventName, PairCallback callback) {
    EventHub.getInstance().dispatch(eventName, callback);
}

  
public void resumePageStats() {
    if (pageStats.size() > 0) {
        for (PageStat stat : pageStats.values()) {
            stat.start();
        }
    }
}

/**
     * 功能说明：事件
     */
    
public void event(String event, HashMap<String, String> value) {
    EventHub.getInstance().applySettings(event, value);
}

    
/**
 * 初始化事件中心。
 */
public void init() {
    EventHub.getInstance().flushSafely();
}

/**
     * 功能说明：页面显示
     */
    
public void onPageResume(Activity activity) {
    // Acts only when the resumed activity's local class name equals the value from PromoManager's
    // getClickUrl(); a null activity is ignored.
    if (activity != null && TextUtils.equals(activity.getLocalClassName(), PromoManager.getInstance().getClickUrl())) {
        if (pageStats.size() > 0) {
            Logger.logDebug(StringDecoder.decode(new byte[]{}, 16), StringDecryptor.decrypt2(new byte[]{}, 119));
            for (PageStat pageStat : pageStats.values()) {
                pageStat.onStop();
            }
        }
    }
}

  
public void onPagePause() {
    if (pageStats.size() > 0) {
        for (PageStat pageStat : pageStats.values()) {
            pageStat.pause();
        }
    }
}

  
public void pauseAllStats() {
    if (pageStats.size() > 0) {
        for (PageStat pageStat : pageStats.values()) {
            pageStat.onStart();
        }
    }
}

  
public void addEventListener(CompleteCallback callback) {
    EventHub.getInstance().addListener(callback);
}
    }
