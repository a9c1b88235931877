package analytics.callback;

/**
 * Marker interface.
 */
public interface TaskMarker {
    // Marker interface - no methods
}
