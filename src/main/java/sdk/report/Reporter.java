/*
 * Abstract base whose single method receives each tracked event for reporting.
 */
package sdk.report;

import app.track.event.TrackEvent;

public abstract class Reporter {

    public abstract void report(TrackEvent event);

}
