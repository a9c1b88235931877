package analytics.contract;

import analytics.callback.SuccessMarker;

public interface RequestModule {
    
    /**
     * Called with an ad result.
     * @param result Result marker
     */
    void onAdResult(SuccessMarker result);
}
