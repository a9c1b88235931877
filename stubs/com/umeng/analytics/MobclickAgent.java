// Stand-in for Umeng's analytics SDK (MobclickAgent, not served on Maven Central): keeps each event
// it is given, the page start/end times and the signed-in profile, where tests read them. Nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    /** One event as given: its id, its attributes (null when none) and its value (0 when none). */
    public static final class Event {
        public final String id;
        public final Map<String, Object> attributes;
        public final int value;

        Event(String id, Map<String, ?> attributes, int value) {
            this.id = id;
            this.attributes = attributes == null ? null : new HashMap<String, Object>(attributes);
            this.value = value;
        }

        @Override
        public String toString() {
            return id + (attributes == null ? "" : " " + attributes) + (value == 0 ? "" : " value " + value);
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    /** Milliseconds each page was shown, per page name, summed over its start/end pairs. */
    public static final Map<String, Long> pageDurations = Collections.synchronizedMap(new HashMap<String, Long>());
    private static final Map<String, Long> pageStarts = new HashMap<>();
    public static PageMode pageMode = PageMode.AUTO;
    public static String profileId;
    public static String profileProvider;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId) {
        record(new Event(eventId, null, 0));
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        record(new Event(eventId, attributes, 0));
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        record(new Event(eventId, attributes, value));
    }

    static void record(Event event) {
        events.add(event);
        android.util.Log.i("MobclickAgent", "event " + event);
    }

    public static synchronized void onPageStart(String pageName) {
        pageStarts.put(pageName, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(String pageName) {
        Long start = pageStarts.remove(pageName);
        if (start != null) {
            Long sum = pageDurations.get(pageName);
            pageDurations.put(pageName, (sum == null ? 0 : sum) + SystemClock.elapsedRealtime() - start);
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onProfileSignIn(String userId) {
        onProfileSignIn("_adhoc", userId);
    }

    public static void onProfileSignIn(String provider, String userId) {
        profileProvider = provider;
        profileId = userId;
    }

    public static void onProfileSignOff() {
        profileProvider = null;
        profileId = null;
    }

    public static void setFirstLaunchEvent(Context context, List<String> eventList) {
    }
}
