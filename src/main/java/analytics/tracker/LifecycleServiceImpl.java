/*
 * Forwards application and activity lifecycle callbacks to the EventManager singleton, so the
 * event system follows the host app's startup and page changes. Each method fetches the singleton
 * and calls one EventManager method, and the class keeps no state of its own.
 */
package analytics.tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import analytics.contract.DownloadEventListener;
import com.evtelin.events.core.EventManager;

@ServiceImpl
public class LifecycleServiceImpl implements DownloadEventListener {

    @Override
    public void init(Context context) {
        EventManager.getInstance().init(context);
    }

    @Override
    public void attachBaseContext(Application app, Context newBase) {
        EventManager.getInstance().applicationAttachBaseContext(app, newBase);
    }

    @Override
    public void onCreate() {
        // Only fetches the singleton, which makes sure it exists; no method is called on it here.
        EventManager.getInstance();
    }

    @Override
    public void attachApplication(Application application) {
        EventManager.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        EventManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        EventManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        EventManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        EventManager.getInstance().activityOnDestroy(activity);
    }
}
