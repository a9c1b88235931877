/*
 * Base for event handlers: handle builds payloads, and decorate passes events through unchanged.
 */
package app.track.event;

public abstract class EventTracker {
    public abstract TrackEvent handle(TrackEvent trackEvent);

    public TrackEvent decorate(TrackEvent trackEvent) {
        return trackEvent;
    }
}
