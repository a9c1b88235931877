package com.vivo.unionsdk.cmd;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.unionsdk.remote.RemoteServiceClient;
import com.vivo.unionsdk.remote.ServiceClientBase;
import com.vivo.unionsdk.utils.LOG;

/**
 * Sends the SDK's commands to the game service through the current connection, and hands the commands
 * the service sends back to the Callback registered for their code.
 */
public class CommandClient {
    private static final String TAG = "CommandClient";
    private static final CommandClient INSTANCE = new CommandClient();

    private Context context;
    private ServiceClientBase invoker;
    private final SparseArray<Callback> callbacks = new SparseArray<>();

    public static CommandClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerCallback(Callback callback) {
        callbacks.put(callback.getCommandKey(), callback);
    }

    public void onInvokerChanged(ServiceClientBase invoker) {
        this.invoker = invoker;
    }

    private ExecuteServiceAIDL service() {
        return invoker instanceof RemoteServiceClient ? ((RemoteServiceClient) invoker).getAidlService() : null;
    }

    public void sendCommandToServer(String pkg, BaseCommand command) {
        ExecuteServiceAIDL service = service();
        if (service == null) {
            if (invoker instanceof RemoteServiceClient) {
                ((RemoteServiceClient) invoker).sendCommand(command);
            } else {
                LOG.w(TAG, "no game service, dropped " + command);
            }
            return;
        }
        try {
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
            return service.checkApkAbility(context.getPackageName(), ability, null);
        } catch (Exception e) {
            LOG.e(TAG, "ability check failed: " + ability, e);
            return false;
        }
    }

    public void onReceiveServerCommand(int code, String json, boolean result) {
        Callback callback = callbacks.get(code);
        if (callback == null) {
            LOG.w(TAG, "no handler for command " + code);
            return;
        }
        callback.setJsonArg(json);
        callback.doExec(context, result);
    }
}
