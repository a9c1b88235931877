/*
 * Passes a purchase's ten values, from event name and amount through remark and extra JSON,
 * unchanged to EventRecord's constructor.
 */
package sdk.track.core.api.model;

import org.json.JSONObject;

import solar.tracker.model.EventRecord;

/**
 * A purchase, in EventRecord's argument order.
 */
public class PayEvent extends EventRecord {
    public PayEvent(String eventName, double amount, String currency, String eventId, String category,
                    String timestamp, int level, int count, String remark, JSONObject json) {
        super(eventName, amount, currency, eventId, category, timestamp, level, count, remark, json);
    }
}
