package analytics.contract;

/**
 * Marker interface.
 */
public interface ModuleMarkerA {
    // Marker interface - no methods
}
