/*
 * Wraps another EventTracker and forwards each event to it, calling decorate when alternate is set
 * and handle otherwise. A null event or a null delegate yields null without forwarding anything.
 */
package app.track.event;

import app.tracking.core.util.ValueChecks;

public final class FilteredTracker extends EventTracker {

    public final EventTracker delegate;
    /**
     * Defaults to false; the two-argument constructor sets it.
     */
    public boolean alternate = false;

    public FilteredTracker(EventTracker delegate) {
        this.delegate = delegate;
    }

    public FilteredTracker(EventTracker delegate, boolean alternate) {
        this.delegate = delegate;
        this.alternate = alternate;
    }

    @Override
    public TrackEvent handle(TrackEvent trackEvent) {
        if (ValueChecks.isNull(trackEvent) || ValueChecks.isNull(delegate)) {
            return null;
        }
        return alternate ? delegate.decorate(trackEvent) : delegate.handle(trackEvent);
   }
}
