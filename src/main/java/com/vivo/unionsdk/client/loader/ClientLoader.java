/*
 * Builds the ISdkClient for the SDK, preferring one loaded from a plugin and otherwise using the
 * built-in ClientPolicyImpl. requestClient schedules a five-second timeout on the UI thread and
 * resolves the client on a worker thread. Whichever finishes first delivers the client while
 * holding this loader's lock, then clears the callback so the other delivers nothing. The mode
 * passed along is 0 for a loaded plugin, 2 when a plugin was found but failed, 1 when no plugin
 * was tried, and 3 on timeout.
 */
package com.vivo.unionsdk.client.loader;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.unionsdk.config.CacheManager;
import com.vivo.unionsdk.m.b.loader.PluginLoader;
import com.vivo.unionsdk.plugin.model.PluginInfo;
import com.vivo.unionsdk.plugin.model.PluginManager;
import com.vivo.unionsdk.plugin.model.update.UpdateChecker;
import com.vivo.unionsdk.dynamic.client.internal.ClientPolicyImpl;
import com.vivo.unionsdk.dynamic.stability.StabilityRecorder;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.open.shared.ActivityInfo;
import com.vivo.unionsdk.open.shared.IClientPolicy;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ClientLoader {

    public interface ClientCallback {
        void onClientReady(ISdkClient client, int mode);
    }


    /**
     * Pending callback; setting it to null after delivery is what stops the timeout task and the
     * worker from both delivering.
     */
    private ClientCallback callback;
    /**
     * Degrade client from whichever policy ran last, not the client handed to the callback; it
     * stays null until createDefaultClient runs or a plugin policy is instantiated.
     */
    private ISdkClient client;

    public ClientLoader() {
    }


    public void requestClient(final Context context, final ClientCallback callback, final int type) {
        this.callback = callback;

        final SafetyTask timeoutTask = new SafetyTask() {
            @Override
            public void doTask() {
                synchronized (ClientLoader.this) {
                    if (ClientLoader.this.callback != null) {
                        // Runs only if the worker has not delivered within 5000 ms. The worker
                        // keeps running, but its later result is dropped because callback is then
                        // null.
                        ClientLoader.this.callback.onClientReady(createDefaultClient(context, type), 3);
                        ClientLoader.this.callback = null;
                    }
                }
            }
        };

        ThreadUtils.runOnUiThread(5000L, timeoutTask);

        ThreadUtils.runOnWorkerThread(new SafetyTask() {
            @Override
            public void doTask() {
                resolveClient(context, type);
                // Cancels the pending timeout once resolution returns; if it already fired,
                // callback was null and resolveClient delivered nothing.
                ThreadUtils.removeFromUiThread(timeoutTask);
            }
        });
    }


    private void resolveClient(final Context context, int type) {
        ISdkClient realClient = null;
        int clientMode = 1;

        // Plugins count as enabled only when the cached config value equals the expected decrypted
        // value; the second getConfig argument is used when nothing is cached.
        boolean cachedPluginEnabled = TextUtils.equals(CacheManager.getInstance().getConfig(StringDecoder.decode(new byte[]{}, 220), StringDecoder.decode(new byte[]{-121}, 182)), StringDecryptor.decrypt2(new byte[]{}, 236));
        // Minimum API level for plugins comes from config, with M (API 23) as the default; a
        // cached value of 26 would block plugins on an API 24 device.
        int minimumSupportedSdkVersion = Helpers.stringToInt(CacheManager.getInstance().getConfig(StringDecryptor.decrypt2(new byte[]{}, 221), String.valueOf(Build.VERSION_CODES.M)), Build.VERSION_CODES.M);
        // All three must hold: a third-party app, plugins enabled, and an SDK level at or above
        // the minimum.
        if (Helpers.isThirdApp() && cachedPluginEnabled && Build.VERSION.SDK_INT >= minimumSupportedSdkVersion) {
            if (!Helpers.isVivoMobile()) {
                // The update check runs only where isVivoMobile is false, and before the plugin is
                // looked up.
                UpdateChecker.checkUpdate(context);
            }
            PluginInfo pluginInfo = PluginManager.getInstance(context).getPlugin();
            if (pluginInfo != null) {
                LOG.d(StringDecoder.decode(new byte[]{}, 55), StringDecoder.decode(new byte[]{}, 8) + pluginInfo.packageName);
                //尝试加载插件，如果失败，使用降级客户端
                realClient = createClientSafely(context, pluginInfo, type);
                // A null plugin client, from a failed install or a caught Throwable, gives mode 2
                // and falls through to the default client below; the recorder sees that mode
                // before the fallback happens.
                clientMode = realClient == null ? 2 : 0;
                StabilityRecorder.record(context, clientMode, pluginInfo.packageName, 1);
            }
        }
        if (realClient == null) {
            //未开启插件功能、不满足条件或插件加载失败，使用降级客户端
            LOG.d(StringDecoder.decode(new byte[]{}, 245), StringDecoder.decode(new byte[]{}, 75));
            realClient = createDefaultClient(context, type);
        }

        // Same lock as the timeout task, so only the first of the two paths reaches onClientReady.
        synchronized (this) {
            if (callback != null) {
                callback.onClientReady(realClient, clientMode);
                callback = null;
            }
        }
    }

    public ISdkClient getClient(){
        return client;
    }

    /**
     * Any Throwable, including class-loading and linkage errors, is reported as non-fatal and
     * turned into null so resolveClient falls back to the default client.
     */
    private ISdkClient createClientSafely(Context context, PluginInfo pluginInfo, int type) {
        try {
            return createPluginClient(context, pluginInfo, type);
        } catch (Throwable t) {
            StabilityReporter.getInstance().report(t, false);
            return null;
        }
    }

    private ISdkClient createPluginClient(Context context, PluginInfo pluginInfo, int type) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        if (!PluginLoader.installPlugin(context, pluginInfo)) {
            return null;
        }
        ClassLoader classLoader = PluginLoader.createClassLoader(context, pluginInfo);
        // The policy class is looked up by name through the plugin's class loader and built with
        // its no-argument constructor. A class that does not implement IClientPolicy throws
        // ClassCastException, which createClientSafely catches.
        IClientPolicy clientPolicy = (IClientPolicy) Class.forName(StringDecoder.decode(new byte[]{}, 90), false, classLoader).newInstance();
        client = clientPolicy.createDegradeClient(context);

        // Cached activity infos from the registry are passed to the new client together with the
        // requested type, the same way as in createDefaultClient.
        SparseArray<ActivityInfo> cachedActivityInfo = ActivityInfoRegistry.getInstance().takeActivityInfos(context);
        return clientPolicy.createClient(context, StringDecryptor.decrypt2(new byte[]{}, 205), cachedActivityInfo, type);
    }

    /**
     * Built-in path, used when plugins are off, absent or failing, and by the timeout task; it
     * also replaces the client field.
     */
    private ISdkClient createDefaultClient(Context context, int type) {
        IClientPolicy clientPolicy = new ClientPolicyImpl();
        client = clientPolicy.createDegradeClient(context);

        SparseArray<ActivityInfo> cachedActivityInfo = ActivityInfoRegistry.getInstance().takeActivityInfos(context);
        return clientPolicy.createClient(context, StringDecryptor.decrypt2(new byte[]{}, 61), cachedActivityInfo, type);
    }

}
