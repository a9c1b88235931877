package analytics.contract;

import analytics.callback.ListenerMarker;

public interface PageModule {
    /**
     * Initializes the module.
     */
    void init();
    /**
     * Sets the lifecycle event listener.
     * @param listener Lifecycle listener
     */
    void setLifecycleListener(ListenerMarker listener);

    /**
     * Called when lifecycle starts.
     * @param title Title
     */
    void onLifecycleStart(String title);

    /**
     * Called when lifecycle stops.
     * @param title Title
     */
    void onLifecycleStop(String title);

    /**
     * Resumes lifecycle.
     */
    void resumeLifecycle();

    /**
     * Pauses lifecycle.
     */
    void pauseLifecycle();

    /**
     * Cancels lifecycle operations.
     */
    void cancel();

    /**
     * Called on lifecycle error.
     * @param error Error message
     */
    void onLifecycleError(String error);


}
