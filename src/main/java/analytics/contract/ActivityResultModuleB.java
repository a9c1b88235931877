package analytics.contract;

import android.app.Activity;
import android.content.Intent;

/**
 * Lifecycle module that also receives activity results.
 */
public interface ActivityResultModuleB extends ApplicationModule {
    /**
     * Called when an activity result is received.
     * @param activity The responding activity
     * @param requestCode Request code
     * @param resultCode Result code
     * @param data Data received (optional)
     */
    void onResultReceived(Activity activity, int requestCode, int resultCode, Intent data);
}
