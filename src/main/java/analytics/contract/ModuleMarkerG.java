package analytics.contract;

/**
 * Marker interface.
 */
public interface ModuleMarkerG extends ApplicationModule {
    // Marker interface - no methods
}
