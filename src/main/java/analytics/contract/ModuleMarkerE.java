package analytics.contract;

/**
 * Marker interface.
 */
public interface ModuleMarkerE {
    // Marker interface - no methods
}
