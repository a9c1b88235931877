package com.vivo.unionsdk.remote;

import android.content.Context;

/**
 * A way of reaching the game service (bound remote service, or an offline check); it reports how the
 * attempt ended through its FailureCallback (0 = connected).
 */
public abstract class ServiceClientBase {

    public interface FailureCallback {
        void onResult(int state);

        /**
         * By default a connect result is handled like any other result; override it to tell the
         * two apart.
         */
        default void onConnectResult(int state) {
            onResult(state);
        }
    }

    protected Context context;
    protected String packageName;
    protected int sdkType;
    protected FailureCallback failureCallback;
    protected int sdkVersion;
    protected int platformVersion;

    public ServiceClientBase(Context context, String packageName, int sdkType, FailureCallback callback) {
        // Keeps the application context so that no activity is held.
        this.context = context.getApplicationContext();
        this.packageName = packageName;
        this.sdkType = sdkType;
        this.sdkVersion = sdkType;
        this.failureCallback = callback;
    }

    public abstract void start();

    /**
     * Drops the callback so no result reaches it after reset; subclasses must check it for null.
     */
    public void reset() {
        failureCallback = null;
    }
}
