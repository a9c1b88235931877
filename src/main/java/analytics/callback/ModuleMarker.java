package analytics.callback;

/**
 * Marker interface.
 */
public interface ModuleMarker {
    // Marker interface - no methods
}
