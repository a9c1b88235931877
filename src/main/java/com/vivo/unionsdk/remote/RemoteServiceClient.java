/*
 * Connects the app to a separate service process over AIDL and relays account, payment and
 * recharge results from it back into the app on the main thread. start() binds after a short
 * delay, and connectWithRetry() retries a failed bind up to a fixed count, launching an activity
 * first when one has not already been started. The service connection picks a registration style
 * from the service version and, after a disconnect, restores login state and resends the last
 * command. Binder callbacks only post work to the main-looper handler, so shared singletons like
 * DeviceInfo are touched on the main thread.
 */
package com.vivo.unionsdk.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.plugin.aidl.IAccountCallBack;
import com.vivo.plugin.aidl.IClient;
import com.vivo.plugin.aidl.IPayAndRechargeCallBack;
import com.vivo.plugin.aidl.ISinglePayCallBack;
import com.vivo.sdkplugin.config.CallParams;
import com.vivo.sdkplugin.config.PluginManager;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.runtime.DeviceInfo;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import ooo0o.ooo0o.ooo0o.OOooO0O0.OOooO0O0.OOooO0O0_2;
import ooo0o.ooo0o.ooo0o.OOooO0O0.OOooO0O0.ooo0o_2;

public class RemoteServiceClient extends ServiceClientBase {
    /**
     * Set once the helper activity has been launched, so retries don't launch it again. Cleared
     * when a bind succeeds or the retries run out.
     */
    private boolean activityStarted = false;
    private ExecuteServiceAIDL aidlService;
    /**
     * Registered only with services below version 600. Each method runs on a binder thread and
     * posts its work to the main handler.
     */
    private IAccountCallBack accountCallBack = new IAccountCallBack.Stub() {
        @Override
        public void loginCancel() {
            LOG.i(ooo0o_2.OOooO0O0(new byte[]{}, 76), OOooO0O0_2.OOooO0O0(new byte[]{}, 66));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DeviceInfo.getInstance().handleLoginCallback(ooo0o_2.OOooO0O0(new byte[]{}, 243));
                }
            });
        }

        @Override
        public void loginResult(String userName, String openId, String sign) {
            LOG.i(OOooO0O0_2.OOooO0O0(new byte[]{}, 195), OOooO0O0_2.OOooO0O0(new byte[]{}, 147));
            final CallParams callParams = new CallParams();
            callParams.setUserName(userName);
            callParams.setOpenId(openId);
            callParams.setSign(sign);

            // The CallParams are built on the binder thread and captured as final, so the
            // main-thread runnable sees the values from this callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Stores the account under this app's package name before logging in.
                    // onServiceConnected later looks it up by that same key to restore the login.
                    PluginManager.getInstance().register(context.getPackageName(), callParams, null);
                    DeviceInfo.getInstance().loginWithAccount(callParams);
                }
            });
        }

        @Override
        public void updateCancel() {
            LOG.i(ooo0o_2.OOooO0O0(new byte[]{}, 112), OOooO0O0_2.OOooO0O0(new byte[]{}, 6));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DeviceInfo.getInstance().handleLoginCallback(ooo0o_2.OOooO0O0(new byte[]{}, 182));
                }
            });
        }
    };
    /**
     * The last command given to sendCommand(). On reconnect it is sent again after the login state
     * is restored.
     */
    private BaseCommand pendingCommand = null;
    /**
     * Payment results are sorted into three kinds. A true result means success, one specific error
     * code means cancelled, and any other code is passed on as a failure with that code.
     */
    private IPayAndRechargeCallBack payRechargeCallBack = new IPayAndRechargeCallBack.Stub() {
        @Override
        public void payResult(String transNo, boolean result, String errorCode, String deliverType, String payedCoupon) {
            LOG.i(ooo0o_2.OOooO0O0(new byte[]{}, 208), ooo0o_2.OOooO0O0(new byte[]{}, 13) + transNo + ooo0o_2.OOooO0O0(new byte[]{}, 26) + errorCode);
            final String str = transNo;
            final boolean bool = result;
            final String str2 = errorCode;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    OrderResultInfo orderResultInfo = new OrderResultInfo.Builder().transNo(str).build();

                    // Success is checked before the code, so a true result is reported as success
                    // whatever errorCode holds.
                    if (bool) {
                        DeviceInfo.getInstance().notifyPaySuccess(orderResultInfo, false);
                    } else if (OOooO0O0_2.OOooO0O0(new byte[]{}, 72).equals(str2)) {
                        DeviceInfo.getInstance().notifyPayCancelled(orderResultInfo, false, false);
                    } else {
                        DeviceInfo.getInstance().notifyPayResult(orderResultInfo, str2, false);
                    }
                }
            });
        }

        @Override
        public void rechargeResult(String transNo, boolean result, String errorCode, String deliverType, String payedCoupon) {
            LOG.i(OOooO0O0_2.OOooO0O0(new byte[]{}, 150), ooo0o_2.OOooO0O0(new byte[]{}, 216) + errorCode);
            final boolean bool = result;
            final String str = errorCode;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bool) {
                        DeviceInfo.getInstance().notifyPaySuccess(null, false);
                    } else if (OOooO0O0_2.OOooO0O0(new byte[]{}, 223).equals(str)) {
                        DeviceInfo.getInstance().notifyPayCancelled(null, false, false);
                    } else {
                        DeviceInfo.getInstance().notifyPayResult(null, str, false);
                    }
                }
            });
        }
    };
    /**
     * Single-payment results go through the same three-way success, cancel or failure mapping as
     * payRechargeCallBack.
     */
    private ISinglePayCallBack singlePayCallBack = new ISinglePayCallBack.Stub() {
        @Override
        public void payResult(String transNo, boolean result, String errorCode, String deliverType, String payedCoupon) {
            LOG.i(ooo0o_2.OOooO0O0(new byte[]{}, 226), OOooO0O0_2.OOooO0O0(new byte[]{}, 177) + transNo + OOooO0O0_2.OOooO0O0(new byte[]{}, 78) + errorCode);
            final String str = transNo;
            final boolean bool = result;
            final String str2 = errorCode;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    OrderResultInfo orderResultInfo = new OrderResultInfo.Builder().transNo(str).build();

                    if (bool) {
                        DeviceInfo.getInstance().notifyPaySuccess(orderResultInfo, false);
                    } else if (OOooO0O0_2.OOooO0O0(new byte[]{}, 38).equals(str2)) {
                        DeviceInfo.getInstance().notifyPayCancelled(orderResultInfo, false, false);
                    } else {
                        DeviceInfo.getInstance().notifyPayResult(orderResultInfo, str2, false);
                    }
                }
            });
        }
    };
    /**
     * Counts bind attempts inside connectWithRetry(). It is reset to 0 on success or once 3
     * attempts fail.
     */
    private int retryCount;
    /**
     * Version of the remote service, passed in by the caller. Versions below 600 take the older
     * callback registration in onServiceConnected.
     */
    private int serviceVersion = 0;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            aidlService = ExecuteServiceAIDL.Stub.asInterface(service);

            try {
                // For example, version 599 registers the three callback stubs and the screen
                // orientation, while version 600 or above registers the single IClient callback
                // and a process-death token.
                if (getServiceVersion() < 600) {
                    aidlService.registerCallBack(context.getPackageName(), accountCallBack,
                            payRechargeCallBack, context.getResources().getConfiguration().orientation,
                            singlePayCallBack);
                } else {
                    aidlService.registerClient(clientCallback, context.getPackageName(), sdkVersion, platformVersion, 4771);
                    // A fresh Binder is passed as the token, which lets the service notice when
                    // this process dies.
                    aidlService.registerProcessDeath(new Binder(), context.getPackageName());
                }
            } catch (RemoteException e) {
                // A failed registration counts as a failed connection, so binding is retried
                // through connectWithRetry().
                String str = OOooO0O0_2.OOooO0O0(new byte[]{}, 72) + activityStarted + ooo0o_2.OOooO0O0(new byte[]{}, 10) + retryCount;
                LOG.e(OOooO0O0_2.OOooO0O0(new byte[]{}, 136), str);
                connectWithRetry();
                e.printStackTrace();
                return;
            }
            String str = ooo0o_2.OOooO0O0(new byte[]{}, 153) + needReconnect;
            LOG.i(ooo0o_2.OOooO0O0(new byte[]{}, 173), str);
            // On a first connect this just reports result 0 to the callback. After a disconnect it
            // rebuilds session state on the service instead.
            if (!needReconnect) {
                failureCallback.onConnectResult(0);
            } else {
                // The order is reconnect notice, then login restore, then the pending command, so
                // the command reaches a service that already has the login.
                CommandClient.getInstance().sendCommandToServer(context.getPackageName(), new ClientReconnectRemoteCommand());
                CallParams callParams = PluginManager.getInstance().findEntry(context.getPackageName());

                if (callParams != null) {
                    String v = OOooO0O0_2.OOooO0O0(new byte[]{}, 17) + callParams.getAccountId();
                    LOG.d(ooo0o_2.OOooO0O0(new byte[]{}, 108), v);
                    RestoreLoginStateCommand restoreLoginStateCommand = new RestoreLoginStateCommand();
                    restoreLoginStateCommand.setCommandPrams(callParams);
                    // A child account also carries its parent's params, found by parent key, when
                    // the parent entry still exists.
                    if (callParams.hasParent()) {
                        CallParams parentParam = PluginManager.getInstance().getEntry(callParams.getParentKey());
                        if (parentParam != null) {
                            String parentStr = ooo0o_2.OOooO0O0(new byte[]{}, 84) + parentParam.getAccountId();
                            LOG.d(OOooO0O0_2.OOooO0O0(new byte[]{}, 202), parentStr);
                            restoreLoginStateCommand.addParentParam(parentParam);
                        }
                    }

                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), restoreLoginStateCommand);
                }

                if (pendingCommand != null)
                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), pendingCommand);
            }

            // Cleared after either branch, so the restore steps run only once per disconnect.
            needReconnect = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            String s = ooo0o_2.OOooO0O0(new byte[]{}, 245) + name;
            LOG.i(OOooO0O0_2.OOooO0O0(new byte[]{}, 239), s);

            // Nulling the proxy makes later calls through getAidlService() see no connection until
            // the next onServiceConnected.
            aidlService = null;
            needReconnect = true;
            // Pending orders are retried as soon as the link drops.
            DeviceInfo.getInstance().retryPendingOrders();
        }
    };
    /**
     * Registered with services at version 600 or above. Every server command arrives through
     * doCommandCallback and goes to CommandClient.
     */
    private IClient clientCallback = new IClient.Stub()
    {
        @Override
        public void doCommandCallback(int commandCode, String msg)
        {
            CommandClient.getInstance().onReceiveServerCommand(commandCode, msg, true);
        }
    };

    /**
     * Bound to the main looper in the constructor, so every posted callback and the delayed bind
     * in start() run on the main thread.
     */
    private Handler handler;
    /**
     * Set by onServiceDisconnected and read by onServiceConnected to tell a reconnect from a first
     * connect.
     */
    private boolean needReconnect = false;

    public RemoteServiceClient(Context context, String basePkgName, int areaId, int sv, FailureCallback callback) {
        super(context, basePkgName, areaId, callback);
        this.serviceVersion = sv;
        this.handler = new Handler(context.getMainLooper());
    }

    public int getServiceVersion() {
        return serviceVersion;
    }

    public ExecuteServiceAIDL getAidlService() {
        return aidlService;
    }

    public boolean isVersionBelow620() {
        return serviceVersion < 620;
    }

    public boolean isVersionBelow600() {
        return serviceVersion < 600;
    }

    /**
     * Returns false when bindService could not start the binding. The connection result arrives
     * later through serviceConnection.
     */
    private boolean bindRemoteService() {
        Intent intent = new Intent(OOooO0O0_2.OOooO0O0(new byte[]{}, 27));
        intent.setPackage(ooo0o_2.OOooO0O0(new byte[]{}, 63));
        intent.setComponent(new ComponentName(OOooO0O0_2.OOooO0O0(new byte[]{}, 127), ooo0o_2.OOooO0O0(new byte[]{}, 1)));

        return context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void launchRemoteActivity() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(ooo0o_2.OOooO0O0(new byte[]{}, 65), OOooO0O0_2.OOooO0O0(new byte[]{}, 138)));
            // This value is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity needs when called
            // from a non-Activity context.
            intent.addFlags(268435456);
            context.startActivity(intent);
            activityStarted = true;
        } catch (Exception e) {
            // Launch failures are only logged and activityStarted stays false, so the next retry
            // tries to launch again.
            LOG.e(OOooO0O0_2.OOooO0O0(new byte[]{}, 95), OOooO0O0_2.OOooO0O0(new byte[]{}, 119));
        }
    }

    /**
     * Retries by recursion rather than with delays. From retryCount 0 it binds with counts 1, 2
     * and 3, and after the third failure count 3 is not below 3, so it resets and reports result
     * 3.
     */
    private void connectWithRetry() {
        if (!activityStarted)
            launchRemoteActivity();

        retryCount++;

        if (bindRemoteService()) {
            // Both flags are cleared so a later call starts with a full set of retries.
            activityStarted = false;
            retryCount = 0;
        } else {
            if (retryCount < 3) {
                connectWithRetry();
            } else {
                activityStarted = false;
                retryCount = 0;
                if (failureCallback != null)
                    failureCallback.onConnectResult(3);
            }
        }
    }

    /**
     * On non-vivo devices the activity is launched first. The bind then runs 100 ms later on the
     * main thread, and a failure there hands over to connectWithRetry().
     */
    @Override
    public void start() {
        LOG.init(LOG.LopPrefix.SDKTOAPK);
        if (!Helpers.isVivoMobile())
            launchRemoteActivity();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean result = bindRemoteService();
                String statDesc = OOooO0O0_2.OOooO0O0(new byte[]{}, 134) + getServiceVersion() + OOooO0O0_2.OOooO0O0(new byte[]{}, 22) + result;
                LOG.i(OOooO0O0_2.OOooO0O0(new byte[]{}, 227), statDesc);

                if (!result && retryCount < 3)
                    connectWithRetry();
            }
        }, 100L);
    }

    /**
     * unbindService throws IllegalArgumentException when the connection was never bound, so
     * reset() can be called in any state.
     */
    @Override
    public void reset() {
        super.reset();
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            // never bound
        }
    }

    /**
     * Stores the command and starts a new connect cycle. The command itself is sent from
     * onServiceConnected, and only on the reconnect path.
     */
    public void sendCommand(BaseCommand cmd) {
        String str = ooo0o_2.OOooO0O0(new byte[]{}, 213) + cmd;
        LOG.i(ooo0o_2.OOooO0O0(new byte[]{}, 98), str);

        pendingCommand = cmd;
        connectWithRetry();
    }

    /**
     * Updates platformVersion before re-registering. If aidlService is still null or the call
     * fails, the exception is caught and logged, not thrown.
     */
    public void registerClient(int platformVer)
    {
        try {
            platformVersion = platformVer;
            aidlService.registerClient(clientCallback, context.getPackageName(), sdkVersion, platformVersion, 4771);
        }
        catch (Exception e)
        {
            String stat = ooo0o_2.OOooO0O0(new byte[]{}, 62) + e;
            LOG.e(OOooO0O0_2.OOooO0O0(new byte[]{}, 238), stat);
        }
    }
}
