/*
 * Carries one event's name, amount, currency, id, category, timestamp, level, count and remark,
 * along with a JSONObject held by JsonPayload. Values are set only by the constructor and read
 * through getters, though the public fields stay writable.
 */
package solar.tracker.model;

import org.json.JSONObject;

public class EventRecord extends JsonPayload {
    public String eventName;
    public String currency;
    public String eventId;
    public String category;
    public String timestamp;
    public String remark;
    public int count;
    public double amount;
    public int level;

    /**
     * Arguments do not follow field order: amount is second and level comes before count, so
     * swapping those two ints still compiles.
     */
    public EventRecord(String eventName, double amount, String currency, String eventId, String category,
                       String timestamp, int level, int count, String remark,
                       JSONObject jsonObject) {
        this.eventName = eventName;
        this.amount = amount;
        this.currency = currency;
        this.eventId = eventId;

        this.category = category;
        this.timestamp = timestamp;
        this.level = level;
        this.count = count;
        this.remark = remark;

        // The JSONObject reference is stored as given, not copied.
        super.setJson(jsonObject);

    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public double getAmount() {
        return amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getRemark() {
        return remark;
    }

    public String getEventName() {
        return eventName;
    }

    public String getCategory() {
        return category;
    }

    public String getCurrency() {
        return currency;
    }

    public String getEventId() {
        return eventId;
    }
}
