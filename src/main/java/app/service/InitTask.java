/*
 * Runnable that runs the SDK's helper and marks the SDK ready only when that step finishes without
 * a TaskException.
 */
package app.service;

import app.service.callback.TaskException;
import app.util.AdLog;

/**
 * <p>初始化任务</p>
 *
 */

public class InitTask implements Runnable {

    public final AdSdk mSdk;

    public InitTask(AdSdk sdk) {
        mSdk = sdk;
    }

    @Override
    public void run() {
        try {
            AdSdk.getHelper(mSdk).execute();
            // Reached only if execute() returned normally, so a failed helper never sets ready
            // here.
            AdSdk.setReady(mSdk, true);
        } catch (TaskException e) {
            // The TaskException is logged and not rethrown.
            AdLog.logErrorWithCause(e.getMessage(), e);
        }
    }
}
