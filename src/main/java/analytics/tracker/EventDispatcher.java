/*
 * Keeps one shared dispatcher that, for a single accepted event name, increments per-event
 * counters in MmkvStore and then forwards the event to a StatsListener when the name is
 * whitelisted. Until setWhiteList and setListener supply values, both stay null and events are
 * only counted.
 */
package analytics.tracker;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import analytics.model.Logger;
import analytics.model.MmkvStore;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class EventDispatcher {
    public StatsDispatcher.StatsListener listener;
    public ArrayList<String> whiteList;
    public static EventDispatcher instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }


    public void setWhiteList(ArrayList<String> whiteList) {
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 141), StringDecryptor.decrypt2(new byte[]{}, 108) + whiteList);
        // A null or empty list is ignored, so an earlier whitelist is kept rather than cleared.
        if (whiteList != null && whiteList.size() > 0) {
            this.whiteList = whiteList;
        }
    }

    /**
     * 第二个字段非空且不等于指定值时，按第一个字段累加计数
     */
    public final void recordUserEvent(HashMap<String, String> value) {
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 114), StringDecoder.decode(new byte[]{}, 105) + value);
        String keyEvent = value.get(StringDecryptor.decrypt2(new byte[]{}, 186));
        String category = value.get(StringDecryptor.decrypt2(new byte[]{}, 104));

        if (!TextUtils.isEmpty(category) &&
                !StringDecoder.decode(new byte[]{}, 65).equals(category)) {
            // A missing count reads as 0, so the first qualifying event stores 1.
            int count = MmkvStore.getInt(StringDecryptor.decrypt2(new byte[]{}, 203) + keyEvent, 0);
            count++;
            MmkvStore.putInt(StringDecryptor.decrypt2(new byte[]{}, 77) + keyEvent, count);
        }
    }

    public void setListener(StatsDispatcher.StatsListener listener) {
        Logger.logDebug(StringDecoder.decode(new byte[]{}, 59), StringDecoder.decode(new byte[]{}, 253) + listener);
        // A null argument leaves the previously set listener in place.
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * 仅处理指定事件：先计数，再对白名单中的事件通知监听器
     */
    public void dispatchEvent(String event, HashMap<String, String> value) {
        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 137), StringDecryptor.decrypt2(new byte[]{}, 50) + event + StringDecryptor.decrypt2(new byte[]{}, 174) + value);
        // A null map is ignored as well, so nothing is counted or forwarded for it.
        if (StringDecryptor.decrypt2(new byte[]{}, 68).equals(event) && value != null) {

            // Both counters update whether or not the event is whitelisted, so counts grow even
            // when no listener is notified.
            countEvent(value);
            recordUserEvent(value);

            if (whiteList != null) {
                if (whiteList.contains(event)) {
                    if (listener != null) {
                        listener.onEvent(event, value);
                    }
                }
            }
        }


    }

    public final void countEvent(HashMap<String, String> value) {

        Logger.logDebug(StringDecryptor.decrypt2(new byte[]{}, 190), StringDecryptor.decrypt2(new byte[]{}, 42) + value);
        String event = value.get(StringDecoder.decode(new byte[]{}, 162));
        // If the map lacks this field, event is null and string concatenation puts the text "null"
        // into the key.
        int count = MmkvStore.getInt(StringDecryptor.decrypt2(new byte[]{}, 218) + event, 0);
        count++;
        MmkvStore.putInt(StringDecryptor.decrypt2(new byte[]{}, 78) + event, count);
    }

}
