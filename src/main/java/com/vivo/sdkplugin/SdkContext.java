/*
 * Drives the real-name check as a chain of steps. run() resets the position, and proceed() hands
 * this context to the next step; each step calls proceed() to go on. When no step is left,
 * AuthenticManager is told of success. The account values are looked up through PluginManager, by
 * the activity's package, on every getter call rather than stored.
 */
package com.vivo.sdkplugin;

import android.app.Activity;

import com.vivo.sdkplugin.config.CallParams;
import com.vivo.sdkplugin.config.PluginManager;
import com.vivo.sdkplugin.handler.AuthCheckHandler;
import com.vivo.sdkplugin.handler.ParamCheckHandler;
import com.vivo.sdkplugin.handler.RealNameHandler;
import com.vivo.sdkplugin.handler.SdkHandler;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.runtime.AuthenticManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the real-name verification steps in order: the parameters, the game service's ability, the
 * verification itself; when all pass, AuthenticManager reports success.
 */
public class SdkContext implements SdkHandler.StepContext {
    private final AuthenticCallback failureCallback;
    private final Activity activity;
    private final String appId;
    private final String extra;
    private final String pluginName;
    private final String pluginPackage;
    private final List<SdkHandler> handlers = new ArrayList<>();
    /**
     * The position of the next step, shared by run and proceed; a step that never calls proceed
     * stops the chain there, and no success is reported.
     */
    private int index;

    private SdkContext(AuthenticCallback callback, Activity activity, String appId, String extra, String pluginName, String pluginPackage) {
        this.failureCallback = callback;
        this.activity = activity;
        this.appId = appId;
        this.extra = extra;
        this.pluginName = pluginName;
        this.pluginPackage = pluginPackage;
        // The steps run in the order they are added here: the parameter check first and the
        // real-name step last.
        handlers.add(new ParamCheckHandler());
        handlers.add(new AuthCheckHandler());
        handlers.add(new RealNameHandler());
    }

    public static SdkContext create(AuthenticCallback callback, Activity activity, String appId, String extra, String pluginName,
            String pluginPackage) {
        return new SdkContext(callback, activity, appId, extra, pluginName, pluginPackage);
    }

    public void run() {
        // Resetting to 0 lets the same context run again from the first step.
        index = 0;
        proceed();
    }

    @Override
    public void proceed() {
        if (index < handlers.size()) {
            // index moves on before handle runs, so a step that calls proceed inside handle
            // reaches the next step rather than itself.
            handlers.get(index++).handle(this);
        } else {
            AuthenticManager.getInstance().onVerifySuccess();
        }
    }

    private CallParams account() {
        // With no activity there is no account, and getOpenId, getToken and getUserId then all
        // return null.
        return activity == null ? null : PluginManager.getInstance().findEntry(activity.getPackageName());
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        CallParams account = account();
        return account == null ? null : account.getOpenId();
    }

    public String getToken() {
        CallParams account = account();
        return account == null ? null : account.getToken();
    }

    public String getUserId() {
        CallParams account = account();
        return account == null ? null : account.getId();
    }

    public AuthenticCallback getFailureCallback() {
        return failureCallback;
    }
}
