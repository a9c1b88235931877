package app.analytics.tracker;

import java.util.HashMap;

import analytics.tracker.StatsAgent;

/**
 * Key behaviours (the events, levels and pays EventManager sees) go on to the stats agent's hub,
 * where the SDK-channel plugin takes them. The hub is started with the tracker.
 */
public class BehaviorTracker {

    private static BehaviorTracker instance;

    /**
     * init() runs once, when the instance is created, so the hub starts before any event goes
     * through it.
     */
    public static synchronized BehaviorTracker getInstance() {
        if (instance == null) {
            instance = new BehaviorTracker();
            StatsAgent.shared().init();
        }
        return instance;
    }

    public void keyBehaviorEvent(String event, HashMap<String, String> params) {
        StatsAgent.shared().event(event, params);
    }
}
