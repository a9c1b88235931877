package com.vivo.unionsdk.client.loader;

import com.vivo.unionsdk.utils.SafetyTask;

/**
 * On the main thread, once the client is there: hands the init call and the calls waiting for it to
 * the client.
 */
public class UiInitTask extends SafetyTask {
    private final ActivityInfoRegistry.InitLoaderCallback callback;
    private final ActivityInfoRegistry.InitLoaderCallback.InitFinishListener listener;

    public UiInitTask(ActivityInfoRegistry.InitLoaderCallback callback, ActivityInfoRegistry.InitLoaderCallback.InitFinishListener listener) {
        this.callback = callback;
        this.listener = listener;
    }

    /**
     * Runs the init through the registry's init runner with the loader's client, the registry's
     * config parameters and the caller's init callback.
     */
    @Override
    public void doTask() {
        ActivityInfoRegistry registry = ActivityInfoRegistry.getInstance();
        ActivityInfoRegistry.getSdkInitRunner(registry).init(callback.loader.getClient(), callback.context, callback.appId,
                ActivityInfoRegistry.getConfigParams(registry), listener, callback.info.getInitCallback());
    }
}
