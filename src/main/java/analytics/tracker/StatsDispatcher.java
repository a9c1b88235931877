/*
 * Lazily created singleton that hands event lists, events and a listener to EventDispatcher and
 * reads typed values from MmkvStore. Each getter builds its storage key by putting a decoded
 * constant in front of the caller's key, and it returns a fixed default when nothing is stored.
 */
package analytics.tracker;

import java.util.ArrayList;
import java.util.HashMap;

import analytics.model.MmkvStore;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 功能说明：采集调度器
 */
public class StatsDispatcher {

    public static StatsDispatcher instance;

    public static StatsDispatcher getInstance() {
        if (instance == null) {
            instance = new StatsDispatcher();
        }
        return instance;
    }

    /**
     * 功能说明：传递事件列表
     */
    
public void uploadEvents(ArrayList<String> result) {
    EventDispatcher.getInstance().setWhiteList(result);
}

/**
     * 功能说明：发送打点事件
     */
    
public void sendEvent(String type, HashMap<String, String> status) {
    EventDispatcher.getInstance().dispatchEvent(type, status);
}

/**
     * 功能说明：获取存储的long类型
     */
    
public long getLongStat(String key) {
    // Returns -1 when nothing is stored, so callers can tell a missing value from a stored 0; the
    // int getters default to 0 and the boolean getter to false.
    return MmkvStore.getLong(StringDecryptor.decrypt2(new byte[]{}, 211) + key, -1);
}

/**
     * 功能说明：获取存储的数据
     */
    
public int getIntStat(String key) {
    return MmkvStore.getInt(StringDecryptor.decrypt2(new byte[]{}, 61) + key, 0);
}

/**
     * 功能说明：获取存储的int类型数据
     */
    
public int getIntValue(String key) {
    return MmkvStore.getInt(StringDecoder.decode(new byte[]{}, 31) + key, 0);
}
    
public boolean getBooleanStat(String key) {
    return MmkvStore.getBoolean(StringDecryptor.decrypt2(new byte[]{}, 1) + key, false);
}



    public void addListener(StatsListener listener) {
        EventDispatcher.getInstance().setListener(listener);
    }

    /**
     * Implemented by callers and passed to EventDispatcher through addListener().
     */
    public interface StatsListener {

        void onEvent(String data, HashMap<String, String> map);
    }
    }
