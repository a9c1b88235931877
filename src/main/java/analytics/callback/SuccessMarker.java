package analytics.callback;

/**
 * Marker interface.
 */
public interface SuccessMarker {
    // Marker interface - no methods
}
