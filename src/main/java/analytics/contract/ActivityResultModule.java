package analytics.contract;

import android.app.Activity;
import android.content.Intent;

/**
 * Lifecycle module that also receives new Intents and activity results.
 */
public interface ActivityResultModule extends ApplicationModule {
    /**
     * Called when a new Intent is received by the activity.
     * @param intent The new Intent received
     */
    void onNewIntent(Intent intent);

    /**
     * Called when an activity result is received.
     * @param activity The responding activity
     * @param requestCode Request code
     * @param resultCode Result code
     * @param data Data received (optional)
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
