package analytics.callback;

/**
 * Marker interface.
 */
public interface ListenerMarker {
    // Marker interface - no methods
}
