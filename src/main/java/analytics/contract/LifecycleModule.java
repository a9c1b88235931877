package analytics.contract;

import analytics.callback.FinishCallbackB;

public interface LifecycleModule extends ApplicationModule {
    
    
    /**
     * Set lifecycle callback.
     * @param callback Callback
     */
    void setLifecycleCallback(FinishCallbackB callback);
}
