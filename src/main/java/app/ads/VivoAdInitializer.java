package app.ads;

import android.app.Application;

import com.vivo.mobilead.manager.AppManager;

/**
 * Starts the vivo ad SDK once (AppManager.init, which also starts its download manager and
 * HTTP-DNS) and remembers when; the callback set by the vivo ad manager hears of the success once.
 */
public class VivoAdInitializer {

    public interface InitCallback2 {
        void onSuccess();
    }

    private static final VivoAdInitializer INSTANCE = new VivoAdInitializer();

    private volatile boolean initSuccess;
    private volatile long initTime;
    private InitCallback2 initCallback;

    public static VivoAdInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appId) {
        // Once init has succeeded, later calls return at once. If AppManager is not yet
        // initialized, a later call tries again.
        if (initSuccess) {
            return;
        }
        AppManager.getInstance().init(application, appId);
        app.service.AdManager.initialize(application, appId);
        // initTime and initSuccess are set before the callback fires, so the callback can read
        // them.
        if (AppManager.getInstance().isInitialized()) {
            initTime = System.currentTimeMillis();
            initSuccess = true;
            fireCallback();
        }
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public long getInitTime() {
        return initTime;
    }

    public synchronized void setInitCallback(InitCallback2 callback) {
        this.initCallback = callback;
        // A callback set after success runs at once, on the caller's thread.
        if (initSuccess) {
            fireCallback();
        }
    }

    private synchronized void fireCallback() {
        InitCallback2 callback = initCallback;
        // The field is cleared before the call, so each callback runs at most once.
        initCallback = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
