/*
 * Singleton that sits between the SDK and the game service; init must run first, since it sets the
 * context used by checkApkAbility and passed to callbacks, and registers the two built-in
 * callbacks. The current connection is shared state, swapped by onInvokerChanged, and only a
 * RemoteServiceClient connection can supply the AIDL service that outgoing commands and ability
 * checks use. Incoming commands are matched first against the callback table, then against the
 * fixed answer codes.
 */
package com.vivo.unionsdk.cmd;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.sdkplugin.callback.PayCallback;
import com.vivo.sdkplugin.callback.StatusCallback;
import com.vivo.unionsdk.remote.RemoteServiceClient;
import com.vivo.unionsdk.remote.ServiceClientBase;
import com.vivo.unionsdk.runtime.DeviceInfo;
import com.vivo.unionsdk.utils.LOG;

import org.json.JSONObject;

/**
 * Sends the SDK's commands to the game service through the current connection, and hands the commands
 * the service sends back to the Callback registered for their code, or, for the service's answers
 * (codes 50001-50015), to DeviceInfo's result methods.
 */
public class CommandClient {
    /**
     * Codes of the service's answers handled in deliverResult; because registered callbacks are
     * looked up first, a Callback registered with one of these codes takes over from its
     * DeviceInfo route.
     */
    public static final int EXIT_CONFIRM = 50001;
    public static final int EXIT_CANCEL = 50002;
    public static final int LOGOUT = 50003;
    public static final int SIGN_PAY_RESULT = 50004;
    public static final int MISS_ORDER = 50005;
    public static final int REAL_NAME_RESULT = 50006;
    public static final int REAL_NAME_INFO = 50007;
    public static final int VIBRATE_STATUS = 50008;
    public static final int SECRETARY_ENABLE = 50009;
    public static final int SECRETARY_STATE = 50010;
    public static final int SECRETARY_MODE = 50011;
    public static final int CALLBACK_RESULT = 50012;
    public static final int SCREEN_SIZE = 50013;
    public static final int SECRETARY_MESSAGES = 50014;
    public static final int COMMUNITY_RESULT = 50015;

    private static final String TAG = "CommandClient";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final CommandClient INSTANCE = new CommandClient();

    /**
     * Application context set by init; null until then, which makes checkApkAbility return false
     * and hands callbacks a null context.
     */
    private Context context;
    /**
     * Current connection, null until onInvokerChanged is first called; a later call simply
     * replaces it.
     */
    private ServiceClientBase invoker;
    /**
     * One callback per command code; registering a second callback with the same code replaces the
     * first.
     */
    private final SparseArray<Callback> callbacks = new SparseArray<>();

    public static CommandClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed here is
        // not held.
        this.context = context.getApplicationContext();
        registerCallback(new PayCallback());
        registerCallback(new StatusCallback());
    }

    public void registerCallback(Callback callback) {
        // Keyed by the callback's own command code, which is the code onReceiveServerCommand later
        // looks up.
        callbacks.put(callback.getCommandKey(), callback);
    }

    public void onInvokerChanged(ServiceClientBase invoker) {
        this.invoker = invoker;
    }

    private ExecuteServiceAIDL service() {
        // Any other invoker type, or a null invoker, yields no AIDL service.
        return invoker instanceof RemoteServiceClient ? ((RemoteServiceClient) invoker).getAidlService() : null;
    }

    public void sendCommandToServer(String pkg, BaseCommand command) {
        ExecuteServiceAIDL service = service();
        // Without an AIDL service, a RemoteServiceClient still receives the command through its
        // own sendCommand; any other invoker, or none, drops it with only a warning.
        if (service == null) {
            if (invoker instanceof RemoteServiceClient) {
                ((RemoteServiceClient) invoker).sendCommand(command);
            } else {
                LOG.w(TAG, "no game service, dropped " + command);
            }
            return;
        }
        try {
            // The command travels as its code plus its JSON arguments; exceptions from the remote
            // call are logged, not rethrown, so callers see no failure.
            service.doCommand(command.getCommandKey(), command.getJsonArg(), pkg, 4771);
        } catch (Exception e) {
            LOG.e(TAG, "send failed: " + command, e);
        }
    }

    // Whether the game service offers an ability (a feature name); false without a service.
    public boolean checkApkAbility(String ability) {
        ExecuteServiceAIDL service = service();
        if (service == null || context == null) {
            return false;
        }
        try {
            // Asks on behalf of the game's own package name, with a null third argument; a remote
            // exception counts as false.
            return service.checkApkAbility(context.getPackageName(), ability, null);
        } catch (Exception e) {
            LOG.e(TAG, "ability check failed: " + ability, e);
            return false;
        }
    }

    public void onReceiveServerCommand(int code, String json, boolean result) {
        // Registered callbacks take priority over the fixed answer codes in deliverResult.
        Callback callback = callbacks.get(code);
        if (callback == null) {
            if (!deliverResult(code, json)) {
                LOG.w(TAG, "no handler for command " + code);
            }
            return;
        }
        // setJsonArg must run before doExec so the callback reads this command's values; it clears
        // the earlier ones first, so a reused callback never mixes values from two commands.
        callback.setJsonArg(json);
        callback.doExec(context, result);
    }

    // The service's answers to the SDK's requests, each to the DeviceInfo method that takes it.
    private boolean deliverResult(int code, String json) {
        JSONObject args;
        try {
            // Null or unparsable JSON becomes an empty object, so each opt call below returns its
            // default: "" for strings, 0 for ints, false for booleans.
            args = new JSONObject(json == null ? "{}" : json);
        } catch (Exception e) {
            args = new JSONObject();
        }
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        switch (code) {
            case EXIT_CONFIRM:
                deviceInfo.onExitConfirm2(args.optString("msg"));
                return true;
            case EXIT_CANCEL:
                deviceInfo.onExitCancel(args.optString("msg"));
                return true;
            case LOGOUT:
                deviceInfo.onLogout(args.optInt("code"));
                return true;
            case SIGN_PAY_RESULT:
                deviceInfo.onSignPayResult(args.optString("code"), args.optString("msg"), args.optString("agreementNo"));
                return true;
            case MISS_ORDER:
                deviceInfo.notifyMissOrder(args.optString("orders"));
                return true;
            case REAL_NAME_RESULT:
                // Unlike the other optString calls, this one passes an explicit null fallback, so
                // a missing realNameVer reaches DeviceInfo as null rather than "".
                deviceInfo.handleRealNameResult(args.optString("result"), args.optString("realNameVer", null));
                return true;
            case REAL_NAME_INFO:
                deviceInfo.onRealNameInfoResult(args.optBoolean("realName"), args.optInt("age"));
                return true;
            case VIBRATE_STATUS:
                deviceInfo.onVibrateStatus(args.optInt("status"));
                return true;
            case SECRETARY_ENABLE:
                deviceInfo.onSecretaryEnable(args.optBoolean("enabled"), args.optInt("reason"));
                return true;
            case SECRETARY_STATE:
                deviceInfo.updateSecretaryState(args.optInt("state"), args.optBoolean("available"));
                return true;
            case SECRETARY_MODE:
                deviceInfo.updateSecretaryMode(args.optBoolean("autoPay"), args.optBoolean("recycle"), args.optInt("appType"));
                return true;
            case CALLBACK_RESULT:
                deviceInfo.dispatchCallbackResult(args.optString("channel"), args.optString("code"), args.optString("msg"));
                return true;
            // Missing sizes become 0: for example {"width":1080} gives setScreenSize(1080, 0).
            case SCREEN_SIZE:
                deviceInfo.setScreenSize(args.optInt("width"), args.optInt("height"));
                return true;
            case SECRETARY_MESSAGES:
                deviceInfo.notifySecretaryMessageCount(args.optInt("count"));
                return true;
            case COMMUNITY_RESULT:
                deviceInfo.onCommunityResult2(args.optBoolean("needLogin"), args.optString("openId"), args.optString("token"));
                return true;
            // Returning false makes onReceiveServerCommand log the code as unhandled.
            default:
                return false;
        }
    }
}
