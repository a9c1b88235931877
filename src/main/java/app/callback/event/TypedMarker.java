package app.callback.event;

/**
 * Marker interface.
 */
public interface TypedMarker<T> {
    // Marker interface - no methods
}
