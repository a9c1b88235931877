package analytics.contract;

/**
 * Marker interface.
 */
public interface ModuleMarkerC {
    // Marker interface - no methods
}
