package sdk.track.core.api;

import app.analytics.lifecycle.ResultCallback;

/**
 * The user's attribution info once the tracking SDK has it, or its error code.
 */
public interface UserInfoCallback extends ResultCallback {

    void onFailure(int code);

    @Override
    default void onError(int errorCode) {
        // SDK errors arrive as onFailure with the same code.
        onFailure(errorCode);
    }
}
