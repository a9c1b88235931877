/*
 * Forwards an event to the reporter supplied at construction, and skips the call when either the
 * reporter or the event is null.
 */
package sdk.report;

import app.track.event.TrackEvent;
import app.tracking.core.util.ValueChecks;

public class EventDispatcher {
    public final Reporter reporter;

    public EventDispatcher(Reporter reporter) {
        this.reporter = reporter;
    }

    public void dispatch(TrackEvent event) {
        if (ValueChecks.isNotNull(reporter) && ValueChecks.isNotNull(event)) {
            reporter.report(event);
        }
    }
}
