package com.vivo.unionsdk.remote;

import android.content.Context;

/**
 * The check used when the game service is missing or too old: nothing to connect to, so it reports
 * state 4 (runs without the service) and the SDK goes on with the client in the game.
 */
public class OfflineAuthenticator extends ServiceClientBase {

    public OfflineAuthenticator(Context context, String appKey, int sdkType, FailureCallback callback) {
        super(context, appKey, sdkType, callback);
    }

    /**
     * Nothing to connect to, so it reports at once on the calling thread. After reset the callback
     * is null and nothing is reported.
     */
    @Override
    public void start() {
        if (failureCallback != null) {
            failureCallback.onResult(4);
        }
    }
}
