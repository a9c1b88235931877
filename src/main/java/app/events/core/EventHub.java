package app.events.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import analytics.model.Logger;
import app.cache.loader.CompleteCallback;
import app.cache.loader.PairCallback;

/**
 * The stats hub: listeners wait for it to be ready ({@link #flushSafely()}); callbacks are kept
 * by key and get every event handed in, with their key. Events before it is ready wait.
 */
public class EventHub {

    private static final String TAG = "EventHub";
    private static final EventHub instance = new EventHub();

    private final List<CompleteCallback> listeners = new ArrayList<>();
    /**
     * Insertion order is delivery order; replacing a key keeps its place.
     */
    private final Map<String, PairCallback> callbacks = new LinkedHashMap<>();
    private final List<String> pending = new ArrayList<>();
    private boolean ready;

    public static EventHub getInstance() {
        return instance;
    }

    public synchronized void addListener(CompleteCallback callback) {
        listeners.add(callback);
        // A listener added after ready is called at once, so it never misses readiness.
        if (ready) {
            complete(callback);
        }
    }

    public synchronized void dispatch(String key, PairCallback callback) {
        // A callback added later does not get events already delivered.
        callbacks.put(key, callback);
    }

    public synchronized void applySettings(String event, HashMap<String, String> values) {
        if (!ready) {
            // Only the event name waits, in arrival order; the values are not kept.
            pending.add(event);
            return;
        }
        deliver(event);
    }

    /**
     * Marks the hub ready: tells the listeners, then hands on the events that waited. A callback
     * that throws does not stop the others.
     */
    public synchronized void flushSafely() {
        // Only the first call does anything, so each listener is told once.
        if (ready) {
            return;
        }
        ready = true;
        // Copies let a callback add listeners or callbacks on this thread without breaking the
        // loop.
        for (CompleteCallback callback : new ArrayList<>(listeners)) {
            complete(callback);
        }
        List<String> events = new ArrayList<>(pending);
        // Cleared before delivery so that events arriving during it are not delivered twice.
        pending.clear();
        for (String event : events) {
            deliver(event);
        }
    }

    private void complete(CompleteCallback callback) {
        try {
            callback.onComplete();
        } catch (Throwable t) {
            Logger.logError(TAG, "listener failed", t);
        }
    }

    private void deliver(String event) {
        // Copied for the same reason: a callback may register another.
        for (Map.Entry<String, PairCallback> entry : new ArrayList<>(callbacks.entrySet())) {
            try {
                entry.getValue().onCallBack(entry.getKey(), event);
            } catch (Throwable t) {
                Logger.logError(TAG, "callback failed for " + event, t);
            }
        }
    }
}
