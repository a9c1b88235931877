/*
 * Forwards the host application's and activities' lifecycle callbacks from the
 * ActivityResultModule service interface to the ChargeManager singleton. Most methods pass their
 * arguments straight to one ChargeManager method. onCreate only fetches the instance, and
 * onActivityCreated does nothing. No state is kept here, so any order or sharing of state comes
 * from ChargeManager.
 */
package app.pay.order;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.razerdp.annotations.modules.ServiceImpl;

import analytics.contract.ActivityResultModule;

/**
 * 把宿主的生命周期回调转发给 ChargeManager 单例
 */
@ServiceImpl
public class AppLifecycleImpl implements ActivityResultModule {
    @Override
    public void onNewIntent(Intent newIntent) {
        ChargeManager.getInstance().activityOnNewIntent(newIntent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChargeManager.getInstance().activityOnActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onCreate() {
        // Only obtains the singleton and calls nothing on it, so any work at this point is
        // whatever getInstance does when first reached.
        ChargeManager.getInstance();
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // PaySdk hears the game activity's creation through its own lifecycle callbacks
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ChargeManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void init(Context context) {
        ChargeManager.getInstance().init(context);
    }

    @Override
    public void attachBaseContext(Application app, Context context) {
        ChargeManager.getInstance().applicationAttachBaseContext(app, context);
    }

    @Override
    public void attachApplication(Application app) {
        ChargeManager.getInstance().applicationOnCreate(app);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ChargeManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ChargeManager.getInstance().activityOnPause(activity);
    }
}
