package app.cache.loader;

/**
 * Called once the event hub is ready.
 */
public interface CompleteCallback {
    /**
     * Called once per registration; a throw is logged and the other listeners still run.
     */
    void onComplete();
}
