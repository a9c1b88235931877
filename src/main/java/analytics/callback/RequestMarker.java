package analytics.callback;

/**
 * Marker interface.
 */
public interface RequestMarker {
    // Marker interface - no methods
}
