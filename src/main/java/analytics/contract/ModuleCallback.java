package analytics.contract;

import analytics.callback.ResultMarker;

public interface ModuleCallback {
    /**
     * Called when module data is ready.
     * @param marker Data marker
     */
    void onModuleReady(ResultMarker marker);
}
