package analytics.callback;

/**
 * Marker interface.
 */
public interface ItemMarker {
    // Marker interface - no methods
}
