package analytics.contract;

/**
 * Marker interface.
 */
public interface ModuleMarkerF extends ApplicationModule {
    // Marker interface - no methods
}
