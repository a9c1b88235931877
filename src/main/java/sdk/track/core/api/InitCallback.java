package sdk.track.core.api;

import app.analytics.lifecycle.SessionStore;

/**
 * The init result of the tracking SDK: 0 on success, else its error code.
 */
public interface InitCallback extends SessionStore {
}
