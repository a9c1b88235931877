/*
 * Supplies identity values for events. Account and visitor ids fall back to cached preferences or
 * device ids when their fields are empty. A non-empty channel is also pushed to the JS side, and a
 * user-chosen distinct id is handed to DeviceInfo for storage.
 */
package solar.tracker.model;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;
import app.view.reflect.DeviceIdGenerator;
import app.view.reflect.DeviceInfo;
import app.view.reflect.EventTracker;
import app.view.reflect.SolarPreferences;

public final class IdentityInfo extends EventBase {

    public String channel;
    public String accountId;
    public String visitorId;

    public String getAccountId() {
        // An empty field yields the cached account_id, or an empty string if nothing is cached.
        return ValueChecks.isEmpty(this.accountId) ? SolarPreferences.getCachedString("account_id", "") : this.accountId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
        if (ValueChecks.isNotEmpty(channel)) {
            EventTracker.sendPropertyToJs("_channel", channel);
        }

    }

    public String getVisitorId() {
        if (ValueChecks.isNotEmpty(this.visitorId)) {
            return this.visitorId;
        } else {
            // 依次回退：缓存的 visitor_id、distinct_id、设备 ID、UUID
            String id = SolarPreferences.getCachedString("visitor_id", "");
            // Nothing is written back into visitorId, so each call repeats these lookups; if every
            // source is empty, the last result is returned as is.
            if (ValueChecks.isEmpty(id)) {
                id = SolarPreferences.getString("distinct_id");
                if (ValueChecks.isEmpty(id)) {
                    id = DeviceIdGenerator.getAndroidId(SolarEngine.getInstance().getContext());
                    if (ValueChecks.isEmpty(id)) {
                        id = SolarPreferences.getString("UUID");
                    }
                }
            }
            return id;
        }
    }

    public String getChannel() {
        return channel;
    }

    /**
     * An id the app sets itself; it is stored and used for every later event.
     */
    public void setDistinctId(String distinctId) {
        DeviceInfo.saveDistinctId(distinctId, DeviceInfo.DISTINCT_ID_TYPE_USER);
    }
}
