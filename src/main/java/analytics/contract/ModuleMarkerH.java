package analytics.contract;

/**
 * Marker interface.
 */
public interface ModuleMarkerH {
    // Marker interface - no methods
}
