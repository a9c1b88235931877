package app.cache.loader;

/**
 * Receives each event of the hub with the key the callback was registered under.
 */
public interface PairCallback {
    /**
     * Registering again under the same key replaces the earlier callback.
     */
    void onCallBack(String key, String eventId);
}
