package analytics.callback;

/**
 * Marker interface.
 */
public interface StateMarker {
    // Marker interface - no methods
}
