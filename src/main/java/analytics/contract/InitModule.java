package analytics.contract;

import android.content.Context;

public interface InitModule {
    /**
     * Checks if the initializer is available for use.
     * @return true if available
     */
    boolean isAvailable();

    /**
     * Initializes with the given context.
     * @param context Application context
     */
    void init(Context context);
}
