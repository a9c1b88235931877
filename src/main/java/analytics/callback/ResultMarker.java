package analytics.callback;

/**
 * Marker interface.
 */
public interface ResultMarker {
    // Marker interface - no methods
}
