/*
 * Statistics helpers: a fixed event-to-bit mapping, running totals kept in a caller's map, and a
 * sum that skips nulls.
 */
package sdk.core.util;

import java.util.Map;

import org.json.JSONObject;

public class StatUtils {
    public StatUtils() {
    }

    public static boolean isLimited(int event) {
        return false;
    }

    /**
     * Events 0 to 5 each map to 4 shifted left by the event, so event 3 gives 32; any other event
     * gives 0.
     */
    public static int toFlagBit(int event) {
        switch(event) {
            case 0:
                return 4;
            case 1:
                return 8;
            case 2:
                return 16;
            case 3:
                return 32;
            case 4:
                return 64;
            case 5:
                return 128;
            default:
                return 0;
        }
    }

    /**
     * Stores and returns the new total under name: with 3 stored, adding 2 gives 5. A null name or
     * store returns -1 and changes nothing.
     */
    public static Long addToCounter(Map<? super String, Long> store, String name, Long count) {
        if (name != null && store != null) {
            Long sum = store.get(name);
            Long total = count;
            if (sum != null) {
                total = sum + count;
            }
            store.put(name, total);
            return total;
        } else {
            return -1L;
        }
    }

    public static Float sumValues(Map<? super String, Float> map) {
        float result = 0.0F;

        for (Float value : map.values()) {
            if (value != null) {
                result += value;
            }
        }

        return result;
    }

    public static void fillDefaults(JSONObject data) {
    }
}
