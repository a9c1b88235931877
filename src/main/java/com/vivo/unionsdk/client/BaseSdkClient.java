/*
 * Implements most ISdkClient entry points by handing each one to a shared singleton. Payment,
 * vibration, light, command, role-report and reset methods are left empty for subclasses to
 * override. initSdk is the central path: it loads the config from the init map and requires the
 * main thread and a non-empty minVersion. It then stops early unless this is the configured
 * process. Otherwise it sets up the singletons, fetches remote config, sets the state to 1, and
 * leaves plugin loading, state 2 and the finish callback to the task handed to the hook installer.
 * The isOtherProcess flag set during this check is also read by subclasses to skip their own
 * setup.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.SdkBootstrap;
import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.config.CacheManager;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.call.handler.HandlerFactory;
import com.vivo.unionsdk.plugin.load.PluginLoader;
import com.vivo.unionsdk.dynamic.client.hook.HookInstaller;
import com.vivo.unionsdk.dynamic.client.internal.InternalClientHolder;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.open.template.SdkCall;
import com.vivo.unionsdk.runtime.AuthenticManager;
import com.vivo.unionsdk.runtime.FeatureSwitch;
import com.vivo.unionsdk.runtime.state.StateNotifier;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public abstract class BaseSdkClient implements ISdkClient {
    /**
     * Set to true by checkMainProcess when the current process name differs from the configured
     * one; nothing in this class sets it back to false.
     */
    public boolean isOtherProcess;
    /**
     * Created in the constructor so it is never null; initSdk fills it from the init map and
     * checkMainProcess may change its app type.
     */
    public VivoConfigInfo configInfo;

    public BaseSdkClient() {
        configInfo = new VivoConfigInfo();
    }

    @Override
    public void doAuthentication(AuthenticCallback authenticCallback, Activity activity, String realNameType) {
        AuthenticManager.getInstance().authenticate(authenticCallback, activity, realNameType);
    }

    @Override
    public void doCall(SdkCall sdkCall) {
        // The handler is chosen from the call alone and receives this client, so it can reach the
        // client's other methods.
        HandlerFactory.createHandler(sdkCall).handle(this, sdkCall);
    }

    @Override
    public void getChannelInfo(ChannelInfoCallback channelInfoCallback) {
        ChannelInfoManager.getInstance().registerCallback(channelInfoCallback);
    }

    @Override
    public void initSdk(Context context, String minVersion, Map<String, String> initParams, SdkInitCallback sdkCallback, final InitCallback initCallback) {
        // The config has to be loaded first because the feature switch and the process check below
        // read privacy, app type and process name from it.
        configInfo.fromMap(initParams);
        configInfo.setInitCallback(initCallback);
        String paramKey = StringDecoder.decode(new byte[]{}, 124);
        // Final copies let the anonymous task below capture the map and the callback.
        final Map<String, String> params = initParams;
        final SdkInitCallback sdkCallback1 = sdkCallback;
        FeatureSwitch.getInstance().setEnabled(configInfo.isPassPrivacy(), configInfo.getAppType());
        // Throws IllegalArgumentException when called off the main thread or with an empty
        // minVersion, so none of the setup below runs in those cases.
        this.checkMainProcess(context, minVersion, configInfo);
        // Initialization only runs in the configured process
        if (isOtherProcess) {
            return;
        }
        Wave.init();
        SdkBootstrap.init(context);
        ChannelInfoManager.getInstance().init(context);
        CacheManager.getInstance().init(context);
        this.refreshVivoFlag(context);
        AuthenticManager.getInstance().setExtraInfo(minVersion);
        // State 1 marks core setup as done; the task below raises it to 2, and registerLoginInfo
        // only acts while the state is 2 or lower.
        StateNotifier.getInstance().setState(1);
        // Passes the init-map value stored under paramKey, which is null if the key is absent;
        // plugin loading, state 2 and onInitFinished happen only when this task runs.
        HookInstaller.install(context, initParams.get(paramKey), new SafetyTask() {
            @Override
            public void doTask() {
                String tag = StringDecryptor.decrypt2(new byte[]{}, 250);
                String msg = StringDecoder.decode(new byte[]{}, 212);
                LOG.d(tag, msg);
                PluginLoader.loadPlugins(InternalClientHolder.getClient(), params);
                StateNotifier.getInstance().setState(2);
                // sdkCallback is used without a null check, so a null callback throws inside the
                // task.
                sdkCallback1.onInitFinished();
            }
        });
    }

    @Override
    public void jumpGameCenter(Activity activity) {
        // Builds the extras for the jump; two entries carry the calling activity's package name,
        // which is also passed as its own argument.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecoder.decode(new byte[]{}, 84), StringDecryptor.decrypt2(new byte[]{}, 232));
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 177), activity.getPackageName());
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 254), activity.getPackageName());
        hashMap.put(StringDecoder.decode(new byte[]{}, 104), StringDecryptor.decrypt2(new byte[]{}, 102));
        hashMap.put(StringDecoder.decode(new byte[]{}, 176), StringDecoder.decode(new byte[]{}, 161));
        JumpUtils.jumpToGameCenter(activity, StringDecoder.decode(new byte[]{}, 72), activity.getPackageName(), hashMap);
    }

    @Override
    public void onCrash(Throwable th) {
        StabilityReporter.getInstance().report(th, true);
    }

    @Override
    public void onPrivacyAgreed(Context context) {
        FeatureSwitch.getInstance().reportLaunch(context);
    }

    @Override
    public void registerLoginInfo(final Activity activity, String token, String str2, String str3, String str4) {
        // Only moves forward from state 2 or lower, leaving any higher state unchanged; the token
        // and the other arguments are not used here.
        if (StateNotifier.getInstance().getState() <= 2) {
            // Sets 3 immediately before 4, so the state always ends at 4 after this branch.
            StateNotifier.getInstance().setState(3);
            StateNotifier.getInstance().setState(4);
        }
    }

    // Returns false and marks this client when not running in the configured process
    private boolean checkMainProcess(Context context, String appId, VivoConfigInfo configInfo) {
        // Comparing the current looper with the context's main looper detects calls made off the
        // UI thread.
        if (Looper.myLooper() != context.getMainLooper()) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 123));
        } else if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 248));
        } else {
            // An empty process name falls back to the package name, which is Android's default
            // main-process name.
            String pro = configInfo.getProcessName();
            if (TextUtils.isEmpty(pro)) {
                pro = context.getPackageName();
            }
            int type = configInfo.getAppType();
            // -1 means no app type was given, and it is replaced with 1.
            if (type == -1) {
                configInfo.setAppType(1);
            }
            String proName = Helpers.getCurrentProcessNameNew(context);
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(new byte[]{}, 199));
            sb.append(pro);
            sb.append(StringDecoder.decode(new byte[]{}, 217));
            sb.append(proName);
            String msg = sb.toString();
            LOG.d(StringDecoder.decode(new byte[]{}, 65), msg);
            // Example: with no process configured and package "com.example.game", a call from
            // "com.example.game:remote" sets isOtherProcess and returns false; initSdk ignores the
            // return value and reads the flag instead.
            if (!pro.equals(proName)) {
                isOtherProcess = true;
                return false;
            }
            return true;
        }
    }

    /**
     * The cache key depends on the device check, and the resulting flag is stored under that same
     * key.
     */
    private void refreshVivoFlag(final Context context) {
        final String str;
        if (Helpers.isVivoMobile()) {
            str = StringDecoder.decode(new byte[]{}, 102);
        } else {
            str = StringDecryptor.decrypt2(new byte[]{}, 117);
        }
        CacheManager.getInstance().fetchConfig(context.getPackageName(), new CacheManager.RefreshCallback() {
            @Override
            public void onUpdated() {
                String isMyE = CacheManager.getInstance().getConfig(str, "");
                // True only when the fetched value is non-empty and contains either a fixed marker
                // or the device product name; a missing value defaults to "" and gives false.
                boolean isVivoMobile = !TextUtils.isEmpty(isMyE) && (isMyE.contains(StringDecoder.decode(new byte[]{}, 44)) || isMyE.contains(Device.getProductName()));
                ChannelStore.getInstance(context).putBoolean(str, isVivoMobile);
            }
        });
    }

    @Override
    public String getVersion() {
        // The version is a fixed decoded string, not read from config.
        return StringDecoder.decode(new byte[]{}, 186);
    }

    /**
     * Does nothing here; DefaultSdkClient overrides this and several of the following methods.
     */
    @Override
    public void sendCommand(Context context, String str, String str2, VivoCallback vivoCallback) {
    }

    @Override
    public void gameVibrate(int i) {
    }

    @Override
    public void cancelVibrate() {
    }

    @Override
    public void showCoolLight(int i) {
    }

    @Override
    public void paySign(Activity activity, SignPayInfo payInfo, SignPayResultCallback signPayResultCallback) {
    }

    @Override
    public void payForGame(Activity activity, VivoPayInfo payInfo, VivoPayCallback payCallback) {
    }

    @Override
    public void payWithhold(Activity activity, VivoPayInfo payInfo, VivoPayCallback payCallback) {
    }

    @Override
    public void reportRoleInfo(VivoRoleInfo roleInfo) {
    }

    @Override
    public void reset() {
    }
}
