package analytics.callback;

/**
 * Marker interface.
 */
public interface EventMarker {
    // Marker interface - no methods
}
