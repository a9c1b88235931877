package analytics.contract;

/**
 * Marker interface.
 */
public interface ModuleMarkerD {
    // Marker interface - no methods
}
