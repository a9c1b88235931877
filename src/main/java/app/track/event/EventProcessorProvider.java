/*
 * Supplies an EventTracker instance through getEvent.
 */
package app.track.event;

public interface EventProcessorProvider {

   EventTracker getEvent();
}
