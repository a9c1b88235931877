package adsdk.client.core.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.util.AdLog;
import ooo0o.OoO0o.OOooO0O0.ooo0o.adapi.AdProvider;

/**
 * Base of the client's ad containers. initAd asks the plug-in loader for the plug-in's factory on
 * the main looper; once it answers, the container's ad object is created, the loader counts as
 * ready and bindAd replays the requests made meanwhile. Without a plug-in the container answers
 * its listener with an error code.
 */
public abstract class AdBase {

    /**
     * Codes passed to notifyError: ERROR_PARAMS for bad input, ERROR_NO_PLUGIN when there is no
     * provider, and ERROR_INIT when creating or binding the loader throws.
     */
    public static final int ERROR_INIT = 2001;
    public static final int ERROR_NO_PLUGIN = 2003;
    public static final int ERROR_PARAMS = 4001;

    public volatile Object adImpl;
    private volatile boolean enabled = true;
    private volatile boolean loaderReady;

    public void initAd(Context context, String posId) {
        initAd(context, posId, null);
    }

    public void initAd(final Context context, final String posId, final String token) {
        // Bad input fails at once, before anything is posted. It disables the container for good,
        // because nothing sets enabled back to true.
        if (context == null || TextUtils.isEmpty(posId)) {
            AdLog.logErrorMessage("初始化错误：参数context或posId不能为空");
            enabled = false;
            notifyError(ERROR_PARAMS);
            return;
        }
        // Posted even when called on the main thread, so the lookup and creation always run after
        // initAd returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            AdProvider provider = PluginLoader.getProvider(context);
            if (provider == null) {
                AdLog.logErrorMessage("广告插件未加载");
                enabled = false;
                notifyError(ERROR_NO_PLUGIN);
                return;
            }
            try {
                Object ad = createLoader(context, provider, posId, token, null);
                // adImpl and loaderReady are set before bindAd, so replayed requests find the
                // loader ready. They are volatile so other threads see the values set here.
                adImpl = ad;
                loaderReady = true;
                bindAd(ad);
            } catch (Throwable t) {
                AdLog.logErrorWithCause("广告初始化失败", t);
                enabled = false;
                notifyError(ERROR_INIT);
            }
        });
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLoaderReady() {
        return loaderReady;
    }

    public void logNotReady(String method) {
        AdLog.logErrorMessage(getClass().getSimpleName() + " " + method + ": 广告实例未就绪");
    }

    public abstract void notifyError(int code);

    public abstract void bindAd(Object ad);

    public abstract Object createLoader(Context context, AdProvider adProvider, String posId, String token, String params);
}
