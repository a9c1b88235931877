package analytics.contract;

/**
 * Marker interface.
 */
public interface ModuleMarkerB {
    // Marker interface - no methods
}
