package analytics.contract;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Application and activity lifecycle hooks.
 */
public interface ApplicationModule  {
    /**
     * Initialize with the application context.
     * @param context Application context
     */
    void init(Context context);

    /**
     * Set the Application reference.
     * @param app Application
     */
    void attachApplication(Application app);

    /**
     * Attach base context to the application.
     * @param app Application instance
     * @param context Application context
     */
    void attachBaseContext(Application app, Context context);

    /**
     * Called when the application is created.
     */
    void onCreate();

    /**
     * Called when an activity is created.
     * @param activity Activity instance
     */
    void onActivityCreated(Activity activity);

    /**
     * Called when an activity is stopped.
     * @param activity Activity instance
     */
    void onActivityStopped(Activity activity);

    /**
     * Called when an activity is resumed.
     * @param activity Activity instance
     */
    void onActivityResumed(Activity activity);

    /**
     * Called when an activity is paused.
     * @param activity Activity instance
     */
    void onActivityPaused(Activity activity);


}
