package analytics.contract;

import analytics.callback.FinishCallback;

public interface CallbackModule {
    /**
     * Called with a finish callback.
     * @param callback Callback
     */
    void onEvent(FinishCallback callback);
}
