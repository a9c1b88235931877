package sdk.pay.base.app.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import analytics.model.HandlerUtils;
import app.lifecycle.bootstrap.SdkManager;

/**
 * The pay channel's view of the SDK hub (SdkManager): the game activity, the application.
 */
public class AppContext {

    /**
     * One instance for the process. The getters keep nothing here and read SdkManager on each
     * call.
     */
    private static final AppContext INSTANCE = new AppContext();

    public interface ResultCallback {
        void onResult(int stateCode);
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return SdkManager.getInstance().getActivity();
    }

    public Application getApplication() {
        return SdkManager.getInstance().getApplication();
    }

    public Context getContext() {
        return SdkManager.getInstance().getContext();
    }

    /**
     * Answers 0 on the main thread once the SDK hub is up (the next main-loop turn).
     */
    public void open(final ResultCallback callback) {
        // The callback is used only when the posted task runs, so a null callback fails on the
        // main thread, not in open.
        HandlerUtils.postMain(new Runnable() {
            @Override
            public void run() {
                // 0 is the only code this answers with.
                callback.onResult(0);
            }
        });
    }
}
