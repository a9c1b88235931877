package app.view.reflect;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.tracking.core.util.ValueChecks;
import track.event.db.EventInfo;

public final class EventIdFormatter {
    /**
     * Wraps each non-null entry's eventId in single quotes and joins them with commas, e.g.
     * 'a','b'. Returns null when nothing was added.
     */
    public static String joinEventNames(List<EventInfo> list) {
        List<String> idList = new ArrayList<>();
        for (EventInfo eventInfo : list) {
            if (ValueChecks.isNotNull(eventInfo)) {
                String eventData = "'" + eventInfo.eventId + "'";
                idList.add(eventData);
            }
        }
        return (idList.size() > 0) ? TextUtils.join(",", idList) : null;
    }
}
