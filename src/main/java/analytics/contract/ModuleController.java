/*
 * Controllable module contract with lifecycle calls, a listener, loading by name, and integer
 * state.
 */
package analytics.contract;

import analytics.callback.ModuleMarker;

public interface ModuleController {
    void setListener(ModuleMarker listener);

    void start();

    int getState();

    void init();

    void stop();

    void loadModule(String name);
}
