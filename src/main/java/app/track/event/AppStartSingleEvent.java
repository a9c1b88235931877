package app.track.event;

public final class AppStartSingleEvent extends EventTracker {
    // Touches the event type so its enum gets initialized with this class.
    static {
        TrackEventType eventType = TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START_SINGLE;
    }

    /**
     * Passes the event through unchanged, without building an envelope or setting event data.
     */
    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        return trackEvent;
    }
}
