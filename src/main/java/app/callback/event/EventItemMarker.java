package app.callback.event;

/**
 * Marker interface.
 */
public interface EventItemMarker {
    // Marker interface - no methods
}
