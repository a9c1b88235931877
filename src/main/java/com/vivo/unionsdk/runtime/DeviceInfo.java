package com.vivo.unionsdk.runtime;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.ClientGuard;
import com.vivo.unionsdk.DeviceStore;
import com.vivo.unionsdk.StringResources;
import com.vivo.unionsdk.channel.ChannelInfoManager;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CancelVibrateCommand;
import com.vivo.unionsdk.cmd.ClientLaunchCommand;
import com.vivo.unionsdk.cmd.ClientLoginCommand;
import com.vivo.unionsdk.cmd.ClientReconnectRemoteCommand;
import com.vivo.unionsdk.cmd.ClientRequestLogoutCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.CommandServer;
import com.vivo.unionsdk.cmd.ConfigurationChangedCommand;
import com.vivo.unionsdk.cmd.GameVibrateCommand;
import com.vivo.unionsdk.cmd.GetRealNameInfoCommand;
import com.vivo.unionsdk.cmd.HideAssitViewCommand;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpIndirectCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.cmd.MissOrderHandlerCommand;
import com.vivo.unionsdk.cmd.QueryVibrateEnableStatusCommand;
import com.vivo.unionsdk.cmd.RegisterLoginCommand;
import com.vivo.unionsdk.cmd.RegisterSecretaryCommand;
import com.vivo.unionsdk.cmd.RequestCommunityCommand;
import com.vivo.unionsdk.cmd.RestoreLoginStateCommand;
import com.vivo.unionsdk.cmd.RoleInfoReportCommand;
import com.vivo.unionsdk.cmd.ShowAssitViewCommand;
import com.vivo.unionsdk.cmd.ShowCoolLightCommand;
import com.vivo.unionsdk.cmd.ShowSecretaryCommand;
import com.vivo.unionsdk.cmd.VivoUnionCommand;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.payreport.PayReporter;
import com.vivo.unionsdk.remote.AuthSession;
import com.vivo.unionsdk.remote.RemoteServiceClient;
import com.vivo.unionsdk.remote.ServiceClientBase;
import com.vivo.unionsdk.runtime.state.ActivityStateListener;
import com.vivo.unionsdk.runtime.state.StateNotifier;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.ThreadUtils;
import com.vivo.sdkplugin.callback.PayEventListener;
import com.vivo.sdkplugin.callback.ResultCallback;
import com.vivo.sdkplugin.config.CallParams;
import com.vivo.sdkplugin.config.PhoneMasker;
import com.vivo.sdkplugin.config.PluginManager;
import com.vivo.sdkplugin.missorder.MissOrderManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class DeviceInfo {
    /**
     * Counter behind nextTransNo; recharge turns each value into the transaction number that keys
     * its callback in pendingPayCallbacks.
     */
    private static int transNoSequence;
    /**
     * Created lazily under the class lock in getInstance and never replaced afterwards, so every
     * caller shares one set of fields.
     */
    private static DeviceInfo instance;  // 单例
    /**
     * Listeners told about login, logout and cancel by notifyAccountLoginResult; created on the
     * main thread by addAccountCallback, and being a set, adding the same callback twice keeps one
     * entry.
     */
    private HashSet<VivoAccountCallback> accountCallbacks;
    /**
     * One-shot callback stored by requestExit and cleared after the first confirm or cancel
     * reaches it.
     */
    private VivoExitCallback exitCallback;
    /**
     * One-shot callback consumed by notifyRealNameStatus; handleRealNameResult does nothing while
     * it is null.
     */
    private FillRealNameCallback realNameCallback;
    /**
     * Created in init. Its getState value drives checkSessionState: 0 means ready, 1 and 2 are
     * waited out, and any other value restarts the session.
     */
    private AuthSession sessionManager;
    /**
     * Built by initMissOrderChecker; logout and submitOrderList throw when missOrderReady is true
     * but this is still null.
     */
    private MissOrderManager missOrderChecker;
    /**
     * PayLauncher created in init; it answers the capability checks (withhold, cashier, pay,
     * version) that gate most commands, and its flags are reset on exit, logout and package
     * broadcasts.
     */
    private PayLauncher secretaryController;
    /**
     * Set to true by initMissOrderChecker and to false when initMissOrderHandler finds the pay
     * version unsupported; logout and submitOrderList ignore calls while it is false.
     */
    private boolean missOrderReady;
    /**
     * Set by registerSecretary; notifySecretaryMessageCount only logs until then.
     */
    private boolean secretaryReady = false;
    /**
     * Reset to true by init; checkAssistView skips the view when no login entry exists and this is
     * false.
     */
    private boolean launchAllowed = true;
    /**
     * Bound to the main looper in init; postToMain silently drops tasks while it is null.
     */
    private Handler mainHandler;

    /**
     * Created in init with the app type; only app types 0 and 1 start, suspend or resume it, and
     * only type 0 gets foreground and background calls.
     */
    private ClientGuard clientGuard;
    /**
     * Host package recorded in init; isHostPackage compares other contexts against it, so it stays
     * null until init runs.
     */
    private String packageName;
    /**
     * App type from the config. Type 1 fills the user ids in buildPayParams from the stored login
     * entry; type 2 copies the ext uid; types 0 and 2 make requestLogout only reset PayLauncher
     * flags.
     */
    private int appType;
    /**
     * One-shot community callback, cleared after the first result or after the version check
     * answers it immediately.
     */
    private VivoCommunityCallback communityCallback;
    /**
     * Activity of the request parked while the session was not ready; shared by every kind of
     * pending request.
     */
    private Activity pendingActivity;
    /**
     * Order parked by pay or payWithMode; pendingPayCallback and pendingPayMode complete it.
     */
    private VivoPayInfo pendingPayInfo;
    private VivoPayCallback pendingPayCallback;
    /**
     * Recharge parked by recharge for replay under pendingActionType 3.
     */
    private VivoRechargeInfo pendingRechargeInfo;
    private int pendingPayMode;
    /**
     * Kind of parked request: -1 none, 0 account center, 1 pay, 2 payWithMode, 3 recharge, 4
     * registerLogin, 5 signPay, 6 miss-order setup. Only one slot exists, so a later parked
     * request replaces the earlier one.
     */
    private int pendingActionType = -1;

    /**
     * Defaults to true and is overwritten from the config in init.
     */
    private boolean selfCheck = true;
    /**
     * Set by registerSecretaryHandler; notifySecretaryMessageCount calls it after
     * registerSecretary has run.
     */
    private SecretaryHandler secretaryHandler;
    /**
     * Application context, null until init. init returns early while it is set; release sets it
     * back to null, which makes the guarded methods return early and lets a later init run in full
     * again.
     */
    private Context appContext;
    /**
     * Handler passed to MissOrderManager when initMissOrderChecker runs, either directly or on
     * replay of pending action 6.
     */
    private MissOrderEventHandler missOrderHandler;
    /**
     * Bridge set by bindPayBridge and called by dispatchBridgeEvent until clearPayBridge removes
     * it.
     */
    private ResultCallback payBridge;
    /**
     * Account, password, source and code parked by registerLogin for replay under
     * pendingActionType 4.
     */
    private String pendingRegisterAccount;
    private String pendingRegisterPassword;
    private String pendingRegisterSource;
    private String pendingRegisterExtra;
    /**
     * Counts the assist-view re-checks made by retryPendingOrders; after five it stops, and
     * nothing in this class resets it.
     */
    private int logoutRetryCount;
    /**
     * One-shot callbacks cleared after the first result, so a second result without a new request
     * is dropped.
     */
    private VivoRealNameInfoCallback realNameInfoCallback;
    private VibrateStatusCallback vibrateStatusCallback;
    /**
     * Sign-pay request parked by signPay for replay under pendingActionType 5.
     */
    private SignPayInfo pendingSignPayInfo;
    private SignPayResultCallback pendingSignPayCallback;
    /**
     * Single shared dialog; showProgressDialog dismisses any previous one before it creates a new
     * one.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by bindPayEventListener; forwardPayInfo passes orders to it until clearPayEventListener
     * removes it.
     */
    private PayEventListener payEventListener;

    /**
     * Created once in onInitFinished and registered as a JVM shutdown hook that hides the assist
     * view.
     */
    private Thread shutdownHookThread = null;
    /**
     * Pay callbacks keyed by the order's callback key or the recharge transaction number; the
     * notifyPay* methods remove entries as results arrive, and retryPendingOrders fails and clears
     * them all.
     */
    private HashMap<String, VivoPayCallback> pendingPayCallbacks = new HashMap<String, VivoPayCallback>();
    /**
     * Sign-pay callbacks keyed by the agreement number; onSignPayResult removes each one when it
     * answers it.
     */
    private HashMap<String, SignPayResultCallback> pendingSignCallbacks = new HashMap<String, SignPayResultCallback>();
    /**
     * Callbacks keyed by channel; a second request on the same channel replaces the first before
     * any answer.
     */
    private Map<String, VivoCallback> pendingCallbacks = new HashMap<String, VivoCallback>();

    /**
     * Width at index 0 and height at index 1, loaded from DeviceStore on first use in
     * checkAssistView or set by setScreenSize.
     */
    private int[] screenSize = null;

    private DeviceInfo() {
    } // 防止外部直接 new DeviceInfo()

    /**
     * Filters on two actions plus a data scheme, so only intents carrying a data URI of that
     * scheme arrive. It runs in init after mainHandler exists, because the receiver posts to it.
     */
    private void registerNetworkReceiver() {
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(StringDecryptor.decode(new byte[]{}, 113));
        networkFilter.addAction(StringDecryptor.decode(new byte[]{}, 13));
        networkFilter.addDataScheme(StringDecoder.decode(new byte[]{}, 89));
        appContext.registerReceiver(networkReceiver, networkFilter);
    }

    /**
     * Reacts only when the broadcast names one particular package and has one of two actions, and
     * then schedules refreshTask 500 ms later. Removing the queued task first debounces bursts:
     * two broadcasts 100 ms apart lead to one refresh 500 ms after the second.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context msgToClient, Intent intent) {
            String actionName = intent.getAction();
            Uri dataUri = intent.getData();

            // For a URI of the form scheme:name, getSchemeSpecificPart yields the name; without
            // data the value is null.
            String packageName = dataUri != null ? dataUri.getSchemeSpecificPart() : null;
            LOG.i(StringDecoder.decode(new byte[]{}, 48), StringDecoder.decode(new byte[]{}, 25) + actionName + StringDecoder.decode(new byte[]{}, 88) + packageName);

            // Calling equals on the constant keeps a null package name from throwing.
            if (StringDecryptor.decode(new byte[]{}, 168).equals(packageName)) {
                if (StringDecoder.decode(new byte[]{}, 71).equals(actionName)) {
                    mainHandler.removeCallbacks(refreshTask);
                    mainHandler.postDelayed(refreshTask, 500);
                } else if (StringDecoder.decode(new byte[]{}, 188).equals(actionName)) {
                    mainHandler.removeCallbacks(refreshTask);
                    mainHandler.postDelayed(refreshTask, 500);
                }
            }
        }
    };

    /**
     * Restarts the auth session and clears PayLauncher flags after a matching package broadcast.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            sessionManager.start();
            if (secretaryController != null) {
                secretaryController.resetFlags();
            }
        }
    };

    /**
     * Sends one report with no extra values; pay and payWithMode call it only after PayLauncher
     * has accepted the payment.
     */
    private void reportStartupEvent() {
        PayReporter.reportWithParams(appContext, StringDecryptor.decode(new byte[]{}, 97), new String[0]);
    }

    /**
     * Tells the service to handle missed orders, then builds the manager with whatever
     * missOrderHandler holds at that moment and marks the feature ready.
     */
    private void initMissOrderChecker() {
        MissOrderHandlerCommand command = new MissOrderHandlerCommand();
        CommandClient.getInstance().sendCommandToServer(appContext.getPackageName(), command);

        missOrderChecker = new MissOrderManager(appContext, missOrderHandler);
        missOrderReady = true;
    }

    /**
     * Sends the registration command and marks the secretary ready without waiting for an answer.
     */
    private void registerSecretary() {
        RegisterSecretaryCommand command = new RegisterSecretaryCommand();
        CommandClient.getInstance().sendCommandToServer(appContext.getPackageName(), command);

        secretaryReady = true;
    }

    /**
     * Maps StateNotifier states to assist-view and guard actions, and forwards configuration
     * changes to the service. Called once from init, after mainHandler and clientGuard exist,
     * because both callbacks use them.
     */
    private void registerLifecycleListeners() {
        StateNotifier.getInstance().addListener(new ActivityStateListener() {
            @Override
            public void onStateChanged(int state) {
                switch (state) {
                    // State 4 is the only state in which checkAssistView shows the view, so the
                    // view is shown here after the guard resumes.
                    case 4:
                        if (appType == 0 || appType == 1) {
                            if (clientGuard.isSuspended()) {
                                clientGuard.resume();
                            }
                        }
                        checkAssistView(StringDecoder.decode(new byte[]{}, 215));
                        if (appType == 0) {
                            clientGuard.onForeground();
                        }
                        break;
                    // Hides the assist view after 200 ms; hideAssistViewDelayed skips the hide if
                    // the app is back in state 4 when it runs.
                    case 5:
                        hideAssistViewDelayed(200, StringDecoder.decode(new byte[]{}, 70));
                        if (appType == 0) {
                            clientGuard.onBackground();
                        }
                        break;
                    // Waits 200 ms and checks the state again, so a brief pass through state 6
                    // sends no logout request and does not suspend the guard. Example: 6 then 4
                    // within 100 ms leaves the guard running.
                    case 6:
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (StateNotifier.getInstance().getState() == 6) {
                                    requestLogout(20001);
                                    if (appType == 0 || appType == 1) {
                                        if (!clientGuard.isSuspended()) {
                                            clientGuard.suspend();
                                        }
                                    }
                                }
                            }
                        }, 200);
                        break;
                    // Hides the assist view with no delay, unlike state 5.
                    case 7:
                        hideAssistViewDelayed(0, StringDecoder.decode(new byte[]{}, 10));
                        if (appType == 0) {
                            clientGuard.onBackground();
                        }
                        break;
                }
            }
        });

        // system event
        appContext.registerComponentCallbacks(new ComponentCallbacks() {
            // 配置修改
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                if (checkSessionState(false)) {
                    CommandClient.getInstance().sendCommandToServer(appContext.getPackageName(), new ConfigurationChangedCommand());
                }
            }

            @Override
            public void onLowMemory() {

            }
        });
    }

    /**
     * Fails every waiting pay callback with -100 and its transaction number, empties the map, then
     * re-shows the assist view up to five times when a remote client at version 620 or later
     * serves an activity in front. An exception is caught and logged, but it skips the remaining
     * callbacks and the clear.
     */
    public void retryPendingOrders() {
        boolean bIsMainActive = StateNotifier.getInstance().getCurrentActivity() != null;
        LOG.i(StringDecryptor.decode(new byte[]{}, 102), StringDecoder.decode(new byte[]{}, 63) + bIsMainActive);
        try {
            for (Iterator<Map.Entry<String, VivoPayCallback>> iterator = pendingPayCallbacks.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, VivoPayCallback> entry = iterator.next();
                String transNo = entry.getKey();
                VivoPayCallback callback = entry.getValue();

                // The result carries only the transaction number, the map key, because no other
                // order data is kept.
                deliverPayResult(-100, new OrderResultInfo.Builder().transNo(transNo).build(), callback);
            }

            // The map is cleared after the loop rather than during it, so it is never changed
            // while being iterated.
            pendingPayCallbacks.clear();

            ServiceClientBase sessionState = sessionManager.getStrategy();
            if (sessionState instanceof RemoteServiceClient
                    && bIsMainActive
                    && !((RemoteServiceClient) sessionState).isVersionBelow620()) {
                if (logoutRetryCount < 5) {
                    logoutRetryCount++;
                    LOG.d(StringDecryptor.decode(new byte[]{}, 174), StringDecoder.decode(new byte[]{}, 113));
                    checkAssistView(StringDecryptor.decode(new byte[]{}, 91));
                }
            }
        } catch (Exception e) {
            LOG.e(StringDecoder.decode(new byte[]{}, 253), StringDecoder.decode(new byte[]{}, 22) + e);
        }
    }

    /**
     * Only the context is cleared, so the next init recreates the handler, guard, PayLauncher and
     * AuthSession and registers the receiver and listeners again.
     */
    public void release() {
        appContext = null;
    }

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * Returns the current value and then increments it: the first call gives 0 and the next gives
     * 1.
     */
    public static int nextTransNo() {
        return transNoSequence++;
    }

    /**
     * Calls made while the context is already set only log. The order matters: SdkConfig is set up
     * before the config fields are read, and mainHandler is created before the receiver and
     * listeners that post to it.
     */
    public void init(Context context, String appId, boolean debug, VivoConfigInfo configInfo) {
        if (appContext != null) {
            LOG.w(StringDecoder.decode(new byte[]{}, 211), StringDecoder.decode(new byte[]{}, 204));
            return;
        }

        // Keeping the application context means the long-lived singleton holds no reference to the
        // caller's activity.
        appContext = context.getApplicationContext();
        launchAllowed = true;
        SdkConfig.getInstance().init(context, appId, configInfo);
        // configInfo must not be null, because it is read here with no check.
        selfCheck = configInfo.isSelfCheck();
        appType = configInfo.getAppType();
        packageName = appContext.getPackageName();
        LOG.i(StringDecoder.decode(new byte[]{}, 73), StringDecryptor.decode(new byte[]{}, 75) + packageName);

        mainHandler = new Handler(appContext.getMainLooper());
        clientGuard = new ClientGuard(appContext, appType);
        registerNetworkReceiver();
        secretaryController = new PayLauncher(appContext);
        sessionManager = new AuthSession(appContext, appId, appType);
        // With the feature switch off the session is not started here, and onInitFinished then
        // only stores the mode.
        if (FeatureSwitch.getInstance().isEnabled()) {
            sessionManager.start();
        }
        registerLifecycleListeners();
    }

    /**
     * Removing a key that is absent leaves the map unchanged, so notifying the same order twice is
     * harmless here.
     */
    private void removePendingPayCallback(String s) {
        LOG.d(StringDecoder.decode(new byte[]{}, 243), StringDecryptor.decode(new byte[]{}, 218) + s);
        pendingPayCallbacks.remove(s);
    }

    /**
     * Picks a forum route from the version of one app and whether a login entry exists for the
     * host. Entry and version at least 1540 sends a JumpIndirectCommand; entry and 600 to 1539
     * opens a URI; entry below 600, or version below 1500, opens a client activity; no entry and
     * 1500 or more uses jumpTo type 2. Example: no entry at version 1600 takes the last branch.
     */
    private void jumpToForum() {
        final String sdkPackage = StringDecryptor.decode(new byte[]{}, 150);

        int sdkVersion = Helpers.getAppVersionCode(appContext, sdkPackage);
        boolean bInstalled = PluginManager.getInstance().findEntry(packageName) != null;

        if (bInstalled && sdkVersion >= 600) {
            if (sdkVersion >= 1540) {
                JumpIndirectCommand command = new JumpIndirectCommand();
                command.setParams(VivoConstants.JumpType.FORUM);
                CommandClient.getInstance().sendCommandToServer(packageName, command);
            } else {
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put(StringDecryptor.decode(new byte[]{}, 158), StringDecryptor.decode(new byte[]{}, 109));
                extra.put(StringDecryptor.decode(new byte[]{}, 35), StringDecoder.decode(new byte[]{}, 203));
                String thirdPackage = packageName;
                // The host package name replaces a placeholder token in the URI template.
                String homeUri = StringDecoder.decode(new byte[]{}, 9).replace(StringDecryptor.decode(new byte[]{}, 144), thirdPackage);
                JumpUtils.jumpTo(getCurrentActivity(), homeUri, packageName, extra);
            }
        } else {
            // Reached when no entry exists or the version is below 600.
            if (bInstalled || sdkVersion < 1500) {
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put(StringDecryptor.decode(new byte[]{}, 230), String.valueOf(26));
                extra.put(StringDecoder.decode(new byte[]{}, 240), String.valueOf(true));
                JumpUtils.jumpToClientActivity(getCurrentActivity(), StringDecoder.decode(new byte[]{}, 206), appContext.getPackageName(), extra);
            } else {
                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put(StringDecryptor.decode(new byte[]{}, 53), String.valueOf(true));
                JumpUtils.jumpTo(getCurrentActivity(), 2, packageName, extra);
            }
        }
    }

    /**
     * A withhold payment needs a non-empty agreement number; otherwise result -1 is delivered at
     * once. It then goes through payWithOrderNo, which also requires an order number.
     */
    public void payWithHold(Activity curActivity, VivoPayInfo orderInfo, VivoPayCallback callback) {
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.getCpAgreementNo())) {
            int statusCode = -1;
            // deliverPayResult ignores a null callback or result, so a bad request with no
            // callback just returns.
            deliverPayResult(statusCode, OrderResultInfo.fromOrderResultInfo(orderInfo), callback);
            return;
        }

        orderInfo.setWithHoldPay(true);
        payWithOrderNo(curActivity, orderInfo, callback);
    }

    /**
     * Runs when session setup reports a mode. With the feature switch on, mode 0 and a live
     * context, it sets up the command channel and sends launch, reconnect and restore-login
     * commands. It then preloads PayLauncher, starts the guard, installs the shutdown hook, shows
     * the assist view and finally replays the parked request.
     */
    public void onInitFinished(int mode) {
        String strategy = String.valueOf(sessionManager.getStrategy());
        LOG.i(StringDecoder.decode(new byte[]{}, 3), StringDecryptor.decode(new byte[]{}, 7) + mode
                + StringDecryptor.decode(new byte[]{}, 135) + strategy
                + StringDecoder.decode(new byte[]{}, 255) + queryAppType(appContext, appContext.getPackageName())
                + StringDecoder.decode(new byte[]{}, 139) + "4771" + StringDecoder.decode(new byte[]{}, 210) + StringDecoder.decode(new byte[]{}, 94) + StringDecoder.decode(new byte[]{}, 160) + appContext.getPackageName());

        // With the switch off the mode is stored in FeatureSwitch and none of the setup below
        // runs.
        if (! FeatureSwitch.getInstance().isEnabled()) {
            LOG.i(StringDecryptor.decode(new byte[]{}, 235), StringDecoder.decode(new byte[]{}, 5));
            FeatureSwitch.getInstance().setMode(mode);
            return;
        }

        if (mode != 0) {
            return;
        }

        // The context is null after release, and the setup below needs it.
        if (appContext == null) {
            return;
        }

        PluginManager.getInstance().init(appContext);
        CommandClient.getInstance().init(appContext);
        // The client learns the session's current strategy before any command below is sent, so
        // those commands route through it.
        CommandClient.getInstance().onInvokerChanged(sessionManager.getStrategy());

        // 发送启动命令
        ClientLaunchCommand command = new ClientLaunchCommand();
        command.setParams(ChannelInfoManager.getInstance().getChannelInfo(), Helpers.formatPackageVersion(appContext));
        CommandClient.getInstance().sendCommandToServer(appContext.getPackageName(), command);

        CommandClient.getInstance().sendCommandToServer(appContext.getPackageName(), new ClientReconnectRemoteCommand());

        // A stored entry for the host package marks an earlier login; its parameters, and for a
        // sub-account the parent entry looked up by account, go into the restore command.
        CallParams loggedAccount = PluginManager.getInstance().findEntry(appContext.getPackageName());
        if (loggedAccount != null) {
            LOG.d(StringDecoder.decode(new byte[]{}, 35), StringDecoder.decode(new byte[]{}, 79) + loggedAccount.getOpenId());
            RestoreLoginStateCommand restoreLoginStateCommand = new RestoreLoginStateCommand();
            restoreLoginStateCommand.setCommandPrams(loggedAccount);

            if (loggedAccount.isSubAccount()) {
                CallParams parentParams = PluginManager.getInstance().getEntry(loggedAccount.getAccount());
                if (parentParams != null) {
                    LOG.d(StringDecoder.decode(new byte[]{}, 0), StringDecryptor.decode(new byte[]{}, 198) + parentParams.getOpenId());
                    restoreLoginStateCommand.addParentParam(parentParams);
                }
            }

            CommandClient.getInstance().sendCommandToServer(appContext.getPackageName(), restoreLoginStateCommand);
        }

        secretaryController.preload();
        PayReporter.prepareWebCookies(appContext);

        if (appType == 0 || appType == 1) {
            clientGuard.start();
        }

        // The thread is created only once, but it is registered on every call. Registering the
        // same hook again throws IllegalArgumentException, which the catch below logs.
        if (shutdownHookThread == null) {
            shutdownHookThread = (ThreadUtils.sThreadFactory.newThread(new Runnable() {
                @Override
                public void run() {
                    LOG.i(StringDecryptor.decode(new byte[]{}, 12), StringDecryptor.decode(new byte[]{}, 123));

                    // At shutdown the assist view is hidden at once, but only if checkSessionState
                    // still reports state 0.
                    sendHideAssistView(packageName, 0, StringDecryptor.decode(new byte[]{}, 246));
                }
            }));
        }

        try {
            Runtime.getRuntime().addShutdownHook(shutdownHookThread);
        } catch (Exception e) {
            LOG.e(StringDecryptor.decode(new byte[]{}, 174), StringDecryptor.decode(new byte[]{}, 32), e);
        }

        checkAssistView(StringDecoder.decode(new byte[]{}, 218));

        // 处理连接完成前缓存的请求
        if (pendingActionType == 0) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null) {
                openAccountCenter(pendingActivity);
            }
        } else if (pendingActionType == 1) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingPayInfo != null && pendingPayCallback != null) {
                // Only the pay and sign-pay branches clear their parked fields after replay; the
                // other branches leave their values in place.
                pay(pendingActivity, pendingPayInfo, pendingPayCallback);
                pendingActivity = null;
                pendingPayInfo = null;
                pendingPayCallback = null;
            }
        } else if (pendingActionType == 2) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingPayInfo != null && pendingPayCallback != null) {
                payWithMode(pendingActivity, pendingPayInfo, pendingPayCallback, pendingPayMode);
            }
        } else if (pendingActionType == 3) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingRechargeInfo != null && pendingPayCallback != null) {
                recharge(pendingActivity, pendingRechargeInfo, pendingPayCallback);
            }
        } else if (pendingActionType == 4) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingRegisterAccount != null) {
                registerLogin(pendingActivity, pendingRegisterAccount, pendingRegisterPassword, pendingRegisterSource, pendingRegisterExtra);
            }
        } else if (pendingActionType == 5) {
            dismissProgressDialog(pendingActivity);
            if (pendingActivity != null && pendingSignPayInfo != null && pendingSignPayCallback != null) {
                signPay(pendingActivity, pendingSignPayInfo, pendingSignPayCallback);
                pendingActivity = null;
                pendingSignPayInfo = null;
                pendingSignPayCallback = null;
            }
        } else if (pendingActionType == 6) {
            // Miss-order setup is replayed directly with the handler saved by
            // initMissOrderHandler.
            initMissOrderChecker();
        }
    }

    /**
     * When the miss-order feature is ready, this queries orders on the main thread and sends a
     * report. It only logs while the feature is not ready, and throws when the feature is ready
     * but no checker exists.
     */
    public void logout(String s) {
        if (!missOrderReady) {
            LOG.e(StringDecryptor.decode(new byte[]{}, 20), StringDecoder.decode(new byte[]{}, 77));
            return;
        }

        if (null == missOrderChecker) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, 116));
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                missOrderChecker.queryOrders();
            }
        });
        PayReporter.reportWithParams(appContext, StringDecryptor.decode(new byte[]{}, 201), new String[0]);
    }

    /**
     * App types 0 and 2 only reset PayLauncher flags. Otherwise the logout command is skipped when
     * the app version is below 1500 and no login entry exists. Reasons used in this class are
     * 20000 for exit, 20001 for a lasting state 6 and 20002 for account switch.
     */
    public void requestLogout(int reason) {
        if (appType == 0 || appType == 2) {
            if (secretaryController != null) {
                secretaryController.resetFlags();
            }
            return;
        }

        if (appContext == null) {
            return;
        }

        boolean bInstalled = PluginManager.getInstance().findEntry(appContext.getPackageName()) != null;
        LOG.i(StringDecoder.decode(new byte[]{}, 249), StringDecoder.decode(new byte[]{}, 251) + reason + StringDecryptor.decode(new byte[]{}, 241) + bInstalled);

        int cpVersion = Helpers.getAppVersionCode(appContext, StringDecryptor.decode(new byte[]{}, 60));
        if (1500 > cpVersion && ! bInstalled) {
            return;
        }

        ClientRequestLogoutCommand command = new ClientRequestLogoutCommand();
        command.setCommandParams(reason);
        CommandClient.getInstance().sendCommandToServer(appContext.getPackageName(), command);
    }

    /**
     * Returns null before init, since sessionManager is created there.
     */
    public ServiceClientBase getSessionState() {
        return null == sessionManager ? null : sessionManager.getStrategy();
    }

    public Activity getCurrentActivity() {
        return StateNotifier.getInstance().getCurrentActivity();
    }

    /**
     * Does nothing before init or while the session is already in state 0; any other state
     * restarts it.
     */
    public void refreshSessionIfActive() {
        if (sessionManager == null) {
            return;
        }

        if (sessionManager.getState() == 0) {
            LOG.d(StringDecryptor.decode(new byte[]{}, 156), StringDecryptor.decode(new byte[]{}, 181));
            return;
        }

        sessionManager.start();
    }

    // The device tag the game service gave this device (the account page asks for it).
    public String getSavedToken() {
        // Returns an empty string before init or after release instead of reading DeviceStore.
        return appContext == null ? "" : DeviceStore.getInstance(appContext).getDeviceTag();
    }

    public boolean isSelfCheck() {
        return selfCheck;
    }

    /**
     * Runs on the main thread; it needs state 0, with no toast, plus withhold ability, and
     * otherwise does nothing.
     */
    public void showSecretary() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (! checkSessionState(false)) {
                    return;
                }

                if (secretaryController.hasWithholdAbility()) {
                    ShowSecretaryCommand command = new ShowSecretaryCommand();
                    CommandClient.getInstance().sendCommandToServer(packageName, command);
                }
            }
        });
    }

    public void requestAccountSwitch() {
        requestLogout(20002);
    }

    /**
     * Both this and refreshAssistView go through checkAssistView and differ only in the state
     * label they pass.
     */
    public void showAssistView() {
        checkAssistView(StringDecryptor.decode(new byte[]{}, 236));
    }

    public void refreshAssistView() {
        checkAssistView(StringDecoder.decode(new byte[]{}, 85));
    }

    /**
     * Needs a ready session, which shows a toast when it is not, and cashier ability; otherwise
     * the vibrate request is dropped with at most a warning.
     */
    public void startGameVibrate(final int effectId) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (! isSessionReady()) {
                    return;
                }

                if (!secretaryController.hasCashierAbility()) {
                    LOG.w(StringDecryptor.decode(new byte[]{}, 173), StringDecoder.decode(new byte[]{}, 152));
                    return;
                }

                GameVibrateCommand command = new GameVibrateCommand();
                command.setEffectID(effectId);
                CommandClient.getInstance().sendCommandToServer(appContext.getPackageName(), command);
            }
        });
    }

    private int getAppType() {
        return appType;
    }

    /**
     * Rejects an order with no order number with result -1, marks it as pushed by the SDK and
     * hands it to pay.
     */
    public void payWithOrderNo(final Activity curActivity, VivoPayInfo orderInfo,
                               VivoPayCallback callback) {
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.getCpOrderNo())) {
            int statusCode = -1;
            deliverPayResult(statusCode, OrderResultInfo.fromOrderResultInfo(orderInfo), callback);
            return;
        }

        orderInfo.setPushBySdk(true);
        pay(curActivity, orderInfo, callback);
    }

    /**
     * The duration is passed to the command as its level; the command needs a ready session and
     * pay ability.
     */
    public void showCoolLight(final int duration) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (!isSessionReady()) {
                    return;
                }

                if (!secretaryController.hasPayAbility()) {
                    LOG.w(StringDecryptor.decode(new byte[]{}, 74), StringDecryptor.decode(new byte[]{}, 20));
                    return;
                }

                ShowCoolLightCommand command = new ShowCoolLightCommand();
                command.setLevel(duration);

                CommandClient.getInstance().sendCommandToServer(appContext.getPackageName(), command);
            }
        });
    }

    /**
     * Ignores a null activity. On the main thread, a ready session reloads channel info and, if
     * PayLauncher lets the jump start, sends JumpCommand type 2 with device info. Otherwise the
     * request is parked as action 0 behind the dialog.
     */
    public void openAccountCenter(final Activity curActivity) {
        if (curActivity == null) {
            return;
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                if (isSessionReady()) {
                    ChannelInfoManager.getInstance().loadChannelInfo();

                    // Clearing the parked action here stops onInitFinished from opening the
                    // account center a second time.
                    pendingActionType = -1;

                    if (secretaryController.startJump(curActivity, appType)) {
                        HashMap<String, String> extraMap = new HashMap<String, String>();
                        extraMap.put(StringDecryptor.decode(new byte[]{}, 14), String.valueOf(false));

                        DeviceStore inst = DeviceStore.getInstance(appContext);

                        extraMap.put(StringDecoder.decode(new byte[]{}, 213), inst.getDeviceInfo()
                        );

                        // The optional flag is added only when ChannelStore holds true for the
                        // activity's package; it defaults to false.
                        if (ChannelStore.getInstance(curActivity).getBoolean(curActivity.getPackageName(), false)) {
                            LOG.i(StringDecoder.decode(new byte[]{}, 94), StringDecryptor.decode(new byte[]{}, 253));
                            extraMap.put(StringDecryptor.decode(new byte[]{}, 192), String.valueOf(true));
                        }
                        PayReporter.reportWithParams(appContext, StringDecoder.decode(new byte[]{}, 30), new String[]{StringDecoder.decode(new byte[]{}, 219)});

                        JumpCommand command = new JumpCommand(curActivity, 2, extraMap);
                        CommandClient.getInstance().sendCommandToServer(curActivity.getPackageName(), command);
                    }
                } else {
                    pendingActionType = 0;
                    pendingActivity = curActivity;
                    showProgressDialog(curActivity);
                    LOG.i(StringDecoder.decode(new byte[]{}, 145), StringDecryptor.decode(new byte[]{}, 187));
                }
            }
        });
    }

    /**
     * Calls before registerSecretary only log. After it, secretaryHandler is set, because
     * registerSecretaryHandler stores the handler before it registers.
     */
    public void notifySecretaryMessageCount(int s) {
        if (!secretaryReady) {
            LOG.e(StringDecoder.decode(new byte[]{}, 251), StringDecoder.decode(new byte[]{}, 69));
            return;
        }

        secretaryHandler.onMessageCountChanged(s);
    }

    /**
     * Same checks and path as payWithOrderNo.
     */
    public void payDirect(Activity curActivity, VivoPayInfo orderInfo, VivoPayCallback callback) {
        payWithOrderNo(curActivity, orderInfo, callback);
    }

    public void onEventNoop(String s) {
    }

    /**
     * When an exit is waiting, this requests logout with reason 20000, confirms the exit and drops
     * the callback. PayLauncher flags are reset whether or not an exit was waiting.
     */
    public void onExitConfirm2(String s) {
        LOG.d(StringDecoder.decode(new byte[]{}, 90), StringDecryptor.decode(new byte[]{}, 25) + s);
        if (exitCallback != null) {
            requestLogout(20000);
            exitCallback.onExitConfirm();
            exitCallback = null;
        }

        if (secretaryController != null) {
            secretaryController.resetFlags();
        }
    }

    /**
     * Same order-number check as payWithOrderNo, but it continues into payWithMode with the given
     * mode.
     */
    public void payWithOrderNoAndMode(final Activity curActivity, VivoPayInfo orderInfo, VivoPayCallback callback, int mode) {
        if (orderInfo == null || TextUtils.isEmpty(orderInfo.getCpOrderNo())) {
            int statusCode = -1;
            deliverPayResult(statusCode, OrderResultInfo.fromOrderResultInfo(orderInfo), callback);
            return;
        }

        orderInfo.setPushBySdk(true);
        payWithMode(curActivity, orderInfo, callback, mode);
    }

    /**
     * For app type 1, the user ids and token come from the stored login entry and its openId is
     * returned; type 2 copies the ext uid into the uid; other types only log. The openId stays
     * null unless type 1 found an entry.
     */
    private Map<String, String> buildPayParams(VivoPayInfo payInfo) {
        String openId;
        if (appType == 1) {
            CallParams param = PluginManager.getInstance().findEntry(packageName);
            if (param != null) {
                openId = param.getOpenId();
                payInfo.setUid(param.getId());
                payInfo.setExtUid(param.getOpenId());
                payInfo.setToken(param.getToken());
            } else {
                openId = null;
            }
        } else {
            if (appType == 2) {
                payInfo.setUid(payInfo.getExtUid());
            } else {
                LOG.e(StringDecoder.decode(new byte[]{}, 26), StringDecryptor.decode(new byte[]{}, 241));
            }
            openId = null;
        }

        Map<String, String> extraMap = payInfo.toMapParams();
        extraMap.put(StringDecoder.decode(new byte[]{}, 224), openId);
        return extraMap;
    }

    private String getPackageName2() {
        return packageName;
    }

    /**
     * Codes 0 and 1 tell account listeners about a logout with that code; other codes only reset
     * PayLauncher flags. Both paths then hide the assist view at once, which needs a live context.
     */
    public void onLogout(int code) {
        LOG.i(StringDecoder.decode(new byte[]{}, 89), StringDecoder.decode(new byte[]{}, 184) + code);
        if (code != 0 && code != 1) {
            if (secretaryController != null) {
                secretaryController.resetFlags();
            }
        } else {
            notifyAccountLoginResult(2, null, code);
        }

        sendHideAssistView(appContext.getPackageName(), 0, StringDecoder.decode(new byte[]{}, 83));
    }

    /**
     * Ignores results with no agreement number. The code falls back to -100 when it is empty or
     * not numeric, so "abc" gives -100. The callback is removed as it is read, so each agreement
     * is answered at most once.
     */
    public void onSignPayResult(String code, String msg, String agreementNo) {
        LOG.d(StringDecryptor.decode(new byte[]{}, 71), StringDecoder.decode(new byte[]{}, 77) + code
                + StringDecoder.decode(new byte[]{}, 112) + msg
                + StringDecryptor.decode(new byte[]{}, 42) + agreementNo);
        if (!TextUtils.isEmpty(agreementNo)) {
            int resultCode = -100;
            try {
                if (!TextUtils.isEmpty(code)) {
                    resultCode = Integer.valueOf(code);
                }
            } catch (NumberFormatException e) {
                LOG.i(StringDecoder.decode(new byte[]{}, 58), e.toString());
            }

            SignPayResultCallback callback = pendingSignCallbacks.remove(agreementNo);
            if (callback != null) {
                callback.onSignPayResult(resultCode, msg);
            }
        }
    }

    public String getChannel() {
        return ChannelStore.getInstance(appContext).getChannel();
    }

    /**
     * Delivers the status once and drops the callback, so later statuses with no new query are
     * ignored.
     */
    public void onVibrateStatus(int status) {
        VibrateStatusCallback callback = vibrateStatusCallback;
        if (callback != null) {
            callback.onReceivedVibrateStatus(status);
            vibrateStatusCallback = null;
        }
    }

    public void clearPayBridge() {
        payBridge = null;
    }

    /**
     * Results that arrive before the checker exists are dropped.
     */
    public void notifyMissOrder(String order) {
        if (missOrderChecker != null) {
            missOrderChecker.handleOrderResult(order);
        }
    }

    /**
     * Cancels a waiting exit once; unlike a confirm, it sends no logout and does not reset
     * PayLauncher flags.
     */
    public void onExitCancel(String s) {
        LOG.d(StringDecoder.decode(new byte[]{}, 26), StringDecoder.decode(new byte[]{}, 121) + s);
        if (exitCallback != null) {
            exitCallback.onExitCancel();
            exitCallback = null;
        }
    }

    private void logPayInfo(VivoPayInfo payInfo) {
        LOG.d(StringDecryptor.decode(new byte[]{}, 40), StringDecoder.decode(new byte[]{}, 150) + payInfo);
    }

    public void onSecretaryEnable(boolean enabled, int reason) {
        if (secretaryHandler != null) {
            secretaryHandler.onSecretaryEnable(enabled, reason);
        }
    }

    /**
     * Skips a null or finishing activity and replaces any open dialog with one the user cannot
     * dismiss. After 3000 ms it closes the dialog itself and shows a toast if the session is still
     * not in state 0. Example: the session is ready at 1 s, so onInitFinished closes it and the
     * timer shows no toast.
     */
    private void showProgressDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        progressDialog.setMessage(StringResources.getString(StringDecoder.decode(new byte[]{}, 21)));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog(activity);
                if (sessionManager != null) {
                    if (sessionManager.getState() != 0) {
                        Toast.makeText(appContext, StringResources.getString(StringDecryptor.decode(new byte[]{}, 32)), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, 3000);
    }

    /**
     * Same gates as startGameVibrate: a ready session and cashier ability.
     */
    public void cancelVibrate() {
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (! isSessionReady()) {
                    return;
                }

                if (!secretaryController.hasCashierAbility()) {
                    LOG.w(StringDecoder.decode(new byte[]{}, 198), StringDecoder.decode(new byte[]{}, 28));
                    return;
                }

                CancelVibrateCommand command = new CancelVibrateCommand();
                CommandClient.getInstance().sendCommandToServer(appContext.getPackageName(), command);
            }
        });
    }

    /**
     * Events are dropped while no bridge is bound.
     */
    public void dispatchBridgeEvent(int type) {
        if (payBridge != null) {
            payBridge.onResult(type);
        }
    }

    /**
     * If the pay version is unsupported, this reports it and marks the feature off. It throws
     * before init or for a null handler. A ready session sets up the checker now; otherwise the
     * request is parked as action 6 and the handler stored.
     */
    public void initMissOrderHandler(Context context, MissOrderEventHandler handler) {
        if (!secretaryController.supportsNewPayVersion(context)) {
            PayReporter.reportWithParams(appContext, StringDecoder.decode(new byte[]{}, 138),
                    new String[0]);

            missOrderReady = false;
            LOG.e(StringDecoder.decode(new byte[]{}, 128), StringDecoder.decode(new byte[]{}, 209));
            return;
        }

        if (appContext == null) {
            throw new RuntimeException(StringDecryptor.decode(new byte[]{}, 83));
        }

        if (handler == null) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, 36));
        }

        if (isSessionReady()) {
            pendingActionType = -1;

            // On the ready path an existing handler is kept, while the parked path above always
            // overwrites it.
            if (missOrderHandler == null) {
                missOrderHandler = handler;
            }
            initMissOrderChecker();
        } else {
            pendingActionType = 6;
            missOrderHandler = handler;
            LOG.i(StringDecryptor.decode(new byte[]{}, 26), StringDecoder.decode(new byte[]{}, 226));
        }
    }

    /**
     * Ignores an empty list and calls made before the feature is ready, and throws if the checker
     * is missing. Completed orders are posted to the checker, then the list is reported as one
     * joined string. Example: ["a","b"] becomes a, separator, b, with no trailing separator.
     */
    public void submitOrderList(final List<String> orderList) {
        if (orderList == null || orderList.isEmpty()) {
            LOG.e(StringDecryptor.decode(new byte[]{}, 200), StringDecoder.decode(new byte[]{}, 167));
            return;
        }

        if (!missOrderReady) {
            LOG.e(StringDecoder.decode(new byte[]{}, 152), StringDecryptor.decode(new byte[]{}, 177));
            return;
        }

        if (null == missOrderChecker) {
            throw new RuntimeException(StringDecryptor.decode(new byte[]{}, 250));
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                missOrderChecker.reportCompleteOrders(orderList);
            }
        });

        StringBuilder notifyList = new StringBuilder();
        for (int i = 0; i < orderList.size(); i++) {
            notifyList.append(orderList.get(i));
            if (i < orderList.size() - 1) {
                notifyList.append(StringDecryptor.decode(new byte[]{}, 81));
            }
        }
        // Runs on the calling thread, and since the report above is posted, this check sees the
        // orders before that report is processed.
        boolean result = missOrderChecker.containsPendingOrder(orderList);
        if (!TextUtils.isEmpty(notifyList.toString())) {
            PayReporter.reportWithParams(appContext, StringDecryptor.decode(new byte[]{}, 145),
                    result ? StringDecoder.decode(new byte[]{}, 244) : StringDecoder.decode(new byte[]{}, 121), notifyList.toString());
        }
    }

    /**
     * Login result 1 sends every account listener the cancel notice, then a report is sent.
     */
    public void handleLoginCallback(String uid) {
        LOG.i(StringDecryptor.decode(new byte[]{}, 63), StringDecoder.decode(new byte[]{}, 127));
        notifyAccountLoginResult(1, null, -1);

        PayReporter.reportWithParams(appContext, StringDecoder.decode(new byte[]{}, 143), new String[0]);
    }

    public void clearPayEventListener() {
        payEventListener = null;
    }

    /**
     * Ignores a null activity. A remote client below version 600, or any non-remote strategy,
     * confirms at once; otherwise JumpCommand type 31 is sent and onExitConfirm2 or onExitCancel
     * completes the callback later.
     */
    public void requestExit(final Activity curActivity, final VivoExitCallback callback) {
        if (curActivity == null) {
            return;
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                exitCallback = callback;

                ServiceClientBase sessionState = sessionManager.getStrategy();
                if (sessionState instanceof RemoteServiceClient) {
                    if (((RemoteServiceClient) sessionState).isVersionBelow600()) {
                        exitCallback.onExitConfirm();
                        exitCallback = null;
                        return;
                    }

                    JumpCommand command = new JumpCommand(curActivity, 31, null);
                    CommandClient.getInstance().sendCommandToServer(curActivity.getPackageName(), command);
                } else {
                    exitCallback.onExitConfirm();
                    exitCallback = null;
                }
            }
        });
    }

    /**
     * realNameCallback must be non-null here; handleRealNameResult checks this before calling.
     */
    private void notifyRealNameStatus(int realNameVersion) {
        PayReporter.reportWithParams(appContext, StringDecoder.decode(new byte[]{}, 50), new String[]{String.valueOf(realNameVersion)});

        realNameCallback.onRealNameStatus(realNameVersion);
        realNameCallback = null;
    }

    /**
     * Ignores null; the callback is added on a later main-loop turn, not before this method
     * returns.
     */
    public void addAccountCallback(Activity act, final VivoAccountCallback cb) {
        if (cb == null) {
            return;
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                if (accountCallbacks == null) {
                    accountCallbacks = new HashSet<VivoAccountCallback>();
                }
                accountCallbacks.add(cb);
            }
        });
    }

    /**
     * Needs a ready session. A remote client below version 620 answers false with null ids at
     * once; otherwise the callback waits for onCommunityResult2.
     */
    public void requestCommunity(final VivoCommunityCallback callback) {
        if (appContext == null) {
            return;
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                if (!isSessionReady()) {
                    return;
                }

                communityCallback = callback;

                ServiceClientBase sessionState = sessionManager.getStrategy();
                if (sessionState instanceof RemoteServiceClient
                        && ((RemoteServiceClient) sessionState).isVersionBelow620()) {
                    communityCallback.onCommunityResult(false, null, null);
                    communityCallback = null;
                    return;
                }
                RequestCommunityCommand requestCommunityCommand = new RequestCommunityCommand();
                CommandClient.getInstance().sendCommandToServer(appContext.getPackageName(), requestCommunityCommand);
            }
        });

    }

    /**
     * Delivers the result once and drops the callback.
     */
    public void onCommunityResult2(boolean needLogin, String openId, String token) {
        if (communityCallback != null) {
            communityCallback.onCommunityResult(needLogin, openId, token);
            communityCallback = null;
        }
    }

    /**
     * The role report is sent only while the session is ready, and dropped otherwise.
     */
    public void reportRoleInfo(final VivoRoleInfo roleInfo) {
        if (appContext == null) {
            return;
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                if (!isSessionReady()) {
                    return;
                }

                RoleInfoReportCommand command = new RoleInfoReportCommand();
                command.setCommandParams(roleInfo);
                CommandClient.getInstance().sendCommandToServer(appContext.getPackageName(), command);
            }
        });
    }

    /**
     * Ignores a null order or activity. With a ready session and PayLauncher's consent, the
     * callback is stored under the order's callback key before the JumpCommand is sent, so the
     * notifyPay* methods can find it. When the session is not ready, the order is parked as action
     * 1.
     */
    public void pay(final Activity curActivity, final VivoPayInfo payInfo, final VivoPayCallback callback) {
        if (payInfo == null) {
            return;
        }

        if (curActivity == null) {
            return;
        }

        // For app type 2 the current package is set to the ext uid before posting, so it is
        // already set when the posted task runs.
        if (appType == 2) {
            PluginManager.getInstance().setCurrentPackage(payInfo.getExtUid());
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                if (isSessionReady()) {
                    pendingActionType = -1;

                    // Orders with a second number need a passing version check; on failure the
                    // task returns without calling the callback.
                    if (payInfo.hasSecondNum() && ! secretaryController.checkPayVersion(curActivity)) {
                        return;
                    }

                    if (! secretaryController.startPayment(curActivity, payInfo, callback, appType)) {
                        return;
                    }

                    reportStartupEvent();
                    pendingPayCallbacks.put(payInfo.getCallbackKey(), callback);

                    JumpCommand command = null;
                    int supportedVersion = Helpers.getAppVersionCode(appContext, StringDecoder.decode(new byte[]{}, 142));

                    // The route is chosen in order: withhold uses type 45; no ext uid and no
                    // access openid use 27 below version 1500 or 39 from 1500; any identity uses
                    // type 3 with buildPayParams.
                    if (payInfo.isWithHoldPay()) {
                        command = new JumpCommand(curActivity, 45, buildPayParams(payInfo));
                    } else if (TextUtils.isEmpty(payInfo.getExtUid()) && TextUtils.isEmpty(payInfo.getAccessOpenid())) {
                        // 新老版本区分
                        if (supportedVersion < 1500) {
                            // Below version 1500 the amount units are converted first, and type 27
                            // is built only when the strategy is a remote client.
                            payInfo.unitConvert();

                            ServiceClientBase sessionState = sessionManager.getStrategy();
                            if (sessionState instanceof RemoteServiceClient) {
                                ((RemoteServiceClient) sessionState).registerClient(0);

                                Map<String, String> extra = payInfo.toMapParams();
                                command = new JumpCommand(curActivity, 27, extra);
                            }
                        } else {
                            Map<String, String> extra = payInfo.toMapParams();
                            command = new JumpCommand(curActivity, 39, extra);
                        }
                    } else {
                        if (supportedVersion < 1500) {
                            // An unset app type of -1 registers as type 1; 0 or 2 register as they
                            // are.
                            int cpType = appType == -1 ? 1 : appType;

                            ServiceClientBase sessionState = sessionManager.getStrategy();
                            if (sessionState instanceof RemoteServiceClient) {
                                ((RemoteServiceClient) sessionState).registerClient(cpType);
                            }
                        }

                        Map<String, String> extraMap = buildPayParams(payInfo);
                        command = new JumpCommand(curActivity, 3, extraMap);
                    }

                    logPayInfo(payInfo);
                    CommandClient.getInstance().sendCommandToServer(curActivity.getPackageName(), command);
                    PayReporter.reportPayInfo(curActivity, payInfo);
                } else {
                    pendingActionType = 1;
                    pendingActivity = curActivity;
                    pendingPayInfo = payInfo;
                    pendingPayCallback = callback;
                    showProgressDialog(curActivity);
                }
            }
        });
    }

    /**
     * Like pay, but PayLauncher's tryJumpToClient is the gate and the pay mode is added to every
     * command's parameters. Orders with an identity become type 40 only under a remote client; an
     * order is parked as action 2 when the session is not ready.
     */
    public void payWithMode(final Activity curActivity, final VivoPayInfo payInfo, final VivoPayCallback callback, final int payMode) {
        if (payInfo == null) {
            return;
        }

        if (curActivity == null) {
            return;
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                if (isSessionReady()) {

                    pendingActionType = -1;

                    boolean bHasExtUid = !TextUtils.isEmpty(payInfo.getExtUid());

                    if (payInfo.hasSecondNum() && ! secretaryController.checkPayVersion(curActivity)) {
                        return;
                    }

                    if (! secretaryController.tryJumpToClient(curActivity, payInfo, callback, payMode, appType, bHasExtUid)) {
                        return;
                    }

                    reportStartupEvent();

                    pendingPayCallbacks.put(payInfo.getCallbackKey(), callback);

                    JumpCommand command = null;
                    if (TextUtils.isEmpty(payInfo.getExtUid()) && TextUtils.isEmpty(payInfo.getAccessOpenid())) {
                        int cpVersion = Helpers.getAppVersionCode(appContext, StringDecryptor.decode(new byte[]{}, 114));

                        // 新老版本区分
                        if (cpVersion < 1500) {
                            payInfo.unitConvert();

                            Map<String, String> extraMap = payInfo.toMapParams();
                            extraMap.put(StringDecoder.decode(new byte[]{}, 104), String.valueOf(payMode));

                            ServiceClientBase sessionState = sessionManager.getStrategy();
                            if (sessionState instanceof RemoteServiceClient) {
                                ((RemoteServiceClient) sessionState).registerClient(0);
                                command = new JumpCommand(curActivity, 27, extraMap);
                            }
                        } else {
                            Map<String, String> extraMap = payInfo.toMapParams();
                            extraMap.put(StringDecoder.decode(new byte[]{}, 136), String.valueOf(payMode));
                            command = new JumpCommand(curActivity, 39, extraMap);
                        }
                    } else {
                        ServiceClientBase sessionState = sessionManager.getStrategy();
                        Map<String, String> extraMap = buildPayParams(payInfo);
                        extraMap.put(StringDecoder.decode(new byte[]{}, 247), String.valueOf(payMode));

                        if (sessionState instanceof RemoteServiceClient) {
                            command = new JumpCommand(curActivity, 40, extraMap);
                        }
                    }

                    logPayInfo(payInfo);
                    CommandClient.getInstance().sendCommandToServer(curActivity.getPackageName(), command);
                    PayReporter.reportPayInfo(curActivity, payInfo);
                } else {
                    pendingActionType = 2;
                    pendingActivity = curActivity;
                    pendingPayInfo = payInfo;
                    pendingPayCallback = callback;
                    pendingPayMode = payMode;
                    showProgressDialog(curActivity);
                }
            }
        });
    }

    /**
     * Ignores calls with no callback or no activity, and answers a null order with -3. With a
     * ready session, a failed order check gives -3 and an old pay version gives -1; otherwise the
     * callback is stored by agreement number and JumpCommand type 49 is sent.
     */
    public void signPay(final Activity curActivity, final SignPayInfo payInfo, final SignPayResultCallback payResultCallback) {
        if (payResultCallback == null) {
            return;
        }

        if (payInfo == null) {
            payResultCallback.onSignPayResult(-3, null);
            return;
        }

        if (curActivity == null) {
            return;
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                if (isSessionReady()) {
                    pendingActionType = -1;

                    if(!payInfo.check()){
                        LOG.d(StringDecoder.decode(new byte[]{}, 155), payInfo.toString());
                        payResultCallback.onSignPayResult(-3, null);
                        return;
                    }

                    if (!secretaryController.checkLegacyPayVersion(curActivity)) {
                        payResultCallback.onSignPayResult(-1, null);
                        return;
                    }

                    pendingSignCallbacks.put(payInfo.getCpAgreementNo(), payResultCallback);

                    // A missing uid is taken from the stored login entry if one exists.
                    if (TextUtils.isEmpty(payInfo.getUid())) {
                        CallParams param = PluginManager.getInstance().findEntry(packageName);
                        if (param != null) {
                            payInfo.setUid(param.getId());
                        }
                    }

                    JumpCommand command = new JumpCommand(curActivity, 49, payInfo.toMapParams());
                    CommandClient.getInstance().sendCommandToServer(curActivity.getPackageName(), command);
                } else {
                    pendingActionType = 5;
                    pendingActivity = curActivity;
                    pendingSignPayInfo = payInfo;
                    pendingSignPayCallback = payResultCallback;
                    showProgressDialog(curActivity);
                }
            }
        });
    }

    /**
     * Ignores a null activity. A ready session assigns the next transaction number and stores the
     * callback under it. Below version 622 it fails at once with -1 and removes the callback;
     * otherwise it sends JumpCommand type 13. Example: version 600 fails.
     */
    public void recharge(final Activity curActivity, final VivoRechargeInfo rechargeInfo, final VivoPayCallback callback) {
        if (curActivity == null) {
            return;
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                if (isSessionReady()) {

                    pendingActionType = -1;

                    rechargeInfo.setTransNo(String.valueOf(nextTransNo()));

                    Map<String, String> extraMap = rechargeInfo.toMapParams();

                    pendingPayCallbacks.put(rechargeInfo.getTransNo(), callback);

                    extraMap.put(StringDecryptor.decode(new byte[]{}, 236), String.valueOf(true));

                    int supportedVersion = Helpers.getAppVersionCode(curActivity, StringDecoder.decode(new byte[]{}, 218));
                    if (622 > supportedVersion) {
                        String transNo = rechargeInfo.getTransNo();

                        OrderResultInfo resultInfo = new OrderResultInfo.Builder().transNo(transNo).build();
                        // The callback is read back from the map before it is removed, so the same
                        // callback stored above receives the -1.
                        deliverPayResult(-1, resultInfo, pendingPayCallbacks.get(transNo));
                        pendingPayCallbacks.remove(transNo);
                        return;
                    }

                    JumpCommand command = new JumpCommand(curActivity, 13, extraMap);
                    CommandClient.getInstance().sendCommandToServer(curActivity.getPackageName(), command);
                } else {
                    pendingActionType = 3;
                    pendingActivity = curActivity;
                    pendingRechargeInfo = rechargeInfo;
                    pendingPayCallback = callback;
                    showProgressDialog(curActivity);
                }
            }
        });
    }

    /**
     * Sent only in state 0, because checkSessionState(false) returns true for that state alone.
     */
    private void sendShowAssistView(String packageName, int width, int height, boolean isFullScreen, String state) {
        if (! checkSessionState(false)) {
            return;
        }

        ShowAssitViewCommand showAssist = new ShowAssitViewCommand();

        showAssist.setCommandParams(width, height, isFullScreen, state);

        CommandClient.getInstance().sendCommandToServer(packageName, showAssist);
    }

    /**
     * Same gate as sendShowAssistView; the delay travels to the service inside the command.
     */
    private void sendHideAssistView(String packageName, long delayMs, String state) {
        if (! checkSessionState(false)) {
            return;
        }

        HideAssitViewCommand hideAssistViewCommand = new HideAssitViewCommand();

        hideAssistViewCommand.setCommandParams(delayMs, state);

        CommandClient.getInstance().sendCommandToServer(packageName, hideAssistViewCommand);
    }

    /**
     * Stops when no login entry exists and either the app version is below 1500 or launching is
     * not allowed, and also stops outside state 4. It then sends the cached screen size and a
     * full-screen flag. Example: with a login entry, the version test is not reached.
     */
    private void checkAssistView(String state) {
        LOG.d(StringDecoder.decode(new byte[]{}, 135), StringDecoder.decode(new byte[]{}, 143));

        boolean isInstalled = PluginManager.getInstance().findEntry(appContext.getPackageName()) != null;
        boolean clientSupported = Helpers.getAppVersionCode(appContext, StringDecryptor.decode(new byte[]{}, 181)) < 1500;
        if (! isInstalled && (clientSupported || !launchAllowed)) {
            LOG.i(StringDecoder.decode(new byte[]{}, 63), StringDecryptor.decode(new byte[]{}, 209) + isInstalled + StringDecoder.decode(new byte[]{}, 63) + clientSupported + StringDecryptor.decode(new byte[]{}, 222) + launchAllowed);

            return;
        }

        // 仅在前台状态显示
        if (StateNotifier.getInstance().getState() != 4) {
            return;
        }

        if (null == screenSize) {
            // DeviceStore must return at least two elements, since indexes 0 and 1 are read below.
            screenSize = DeviceStore.getInstance(appContext).getScreenSize();
        }

        boolean sizeMatchParent;
        Activity activity = getCurrentActivity();
        // With no activity in front, the view is treated as full screen.
        if (activity == null || Helpers.isFullScreen(activity)) {
            sizeMatchParent = true;
        } else {
            sizeMatchParent = false;
        }

        sendShowAssistView(appContext.getPackageName(), screenSize[0], screenSize[1], sizeMatchParent, state);
    }

    /**
     * A hide is dropped when the app is already in state 4 at call time, so returning to the
     * foreground cancels it.
     */
    private void hideAssistViewDelayed(long delayMs, String state) {
        LOG.d(StringDecoder.decode(new byte[]{}, 105), StringDecoder.decode(new byte[]{}, 123) + state);
        if (StateNotifier.getInstance().getState() == 4) {
            return;
        }

        sendHideAssistView(appContext.getPackageName(), delayMs, state);
    }

    private boolean isSessionReady() {
        return checkSessionState(true);
    }

    /**
     * Throws before init or after release. States other than 0 and 2 log a stack trace, with a
     * toast if asked; states outside 0, 1 and 2 also restart the session. Example: 1 waits, 3
     * restarts, 2 stays silent; only 0 returns true.
     */
    private boolean checkSessionState(boolean bNeedToast) {
        if (appContext == null) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 180));
        }

        final int sessionState = sessionManager.getState();
        if (sessionState != 2 && sessionState != 0) {
            if (bNeedToast) {
                Toast.makeText(appContext, StringResources.getString(StringDecryptor.decode(new byte[]{}, 168)), Toast.LENGTH_SHORT).show();
            }
            Throwable throwable = new Throwable();
            LOG.w(StringDecoder.decode(new byte[]{}, 122), StringDecoder.decode(new byte[]{}, 222) + sessionState, throwable);
        }

        // Because init sets packageName from this same context, the check passes while this
        // instance keeps both values.
        if (! isHostPackage(appContext)) {
            throw new IllegalArgumentException(StringDecryptor.decode(new byte[]{}, 187));
        }

        if (sessionState != 0
                && sessionState != 2
                && sessionState != 1) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    String s = StringDecoder.decode(new byte[]{}, 122) + sessionState;
                    LOG.i(StringDecoder.decode(new byte[]{}, 197), s);
                    sessionManager.start();
                }
            });
        }

        return sessionState == 0;
    }

    /**
     * Even on the main thread the task is queued rather than run inline, so the caller returns
     * before it runs.
     */
    private void postToMain(Runnable task) {
        if (mainHandler != null) {
            mainHandler.post(task);
        }
    }

    public void loginWithAccount(CallParams account) {
        loginWithAccountInfo(account, false, StringDecryptor.decode(new byte[]{}, 154));
    }

    /**
     * Needs a live context. Shows the assist view and sends the login command with the device tag;
     * only a non-silent login tells the listeners about success and sends a report.
     */
    public void loginWithAccountInfo(CallParams account, boolean silence, final String action) {
        LOG.i(StringDecryptor.decode(new byte[]{}, 12), StringDecoder.decode(new byte[]{}, 18) + silence);

        if (appContext == null) {
            return;
        }

        checkAssistView(StringDecryptor.decode(new byte[]{}, 217));

        ClientLoginCommand command = new ClientLoginCommand();
        String tag = DeviceStore.getInstance(appContext).getDeviceTag();

        command.setCommandParams(tag, silence);
        CommandClient.getInstance().sendCommandToServer(appContext.getPackageName(), command);

        if (! silence) {
            // A non-silent call needs a non-null account whenever listeners are registered,
            // because each listener's notice reads the account's tokens.
            notifyAccountLoginResult(0, account, -1);

            PayReporter.reportWithParams(appContext, StringDecryptor.decode(new byte[]{}, 192),
                    new String[0]);
        }
    }

    /**
     * Withhold payments are keyed by the cp order number and other payments by the transaction
     * number, matching how they were stored. Result 0 is delivered and the entry removed.
     */
    public void notifyPaySuccess(OrderResultInfo resultInfo, boolean isHoldExPay) {
        LOG.d(StringDecryptor.decode(new byte[]{}, 37), StringDecoder.decode(new byte[]{}, 171) + resultInfo.toString());

        String cpNo;
        if (isHoldExPay) {
            cpNo = resultInfo.getCpOrderNumber();
        } else {
            cpNo = resultInfo.getTransNo();
        }

        // 从缓存列表删除本次交易
        deliverPayResult(0, resultInfo, pendingPayCallbacks.get(cpNo));
        removePendingPayCallback(cpNo);
    }

    /**
     * A missing or non-numeric code becomes -100. The entry is removed even when no callback was
     * waiting.
     */
    public void notifyPayResult(OrderResultInfo resultInfo, String code, boolean isHoldExPay) {
        LOG.d(StringDecoder.decode(new byte[]{}, 2), StringDecoder.decode(new byte[]{}, 66) + resultInfo.toString() + StringDecryptor.decode(new byte[]{}, 105) + code);

        String cpNo;
        if (isHoldExPay) {
            cpNo = resultInfo.getCpOrderNumber();
        } else {
            cpNo = resultInfo.getTransNo();
        }

        // 从缓存列表删除本次交易
        VivoPayCallback payCallback = pendingPayCallbacks.get(cpNo);
        if (payCallback != null) {
            int payStatus = -100;
            try {
                if (!TextUtils.isEmpty(code)) {
                    payStatus = Integer.valueOf(code);
                }
            } catch (NumberFormatException e) {
                LOG.i(StringDecryptor.decode(new byte[]{}, 108), e.toString());
            }

            deliverPayResult(payStatus, resultInfo, payCallback);
        }

        removePendingPayCallback(cpNo);
    }

    /**
     * Always delivers -1; fromCashier is only logged.
     */
    public void notifyPayCancelled(OrderResultInfo resultInfo, boolean fromCashier, boolean isHoldExPay) {
        LOG.d(StringDecoder.decode(new byte[]{}, 27), StringDecoder.decode(new byte[]{}, 38) + resultInfo.toString() + StringDecoder.decode(new byte[]{}, 218) + fromCashier);

        String cpNo;
        if (isHoldExPay) {
            cpNo = resultInfo.getCpOrderNumber();
        } else {
            cpNo = resultInfo.getTransNo();
        }

        // 从缓存列表删除本次交易
        int statusCode = -1;
        deliverPayResult(statusCode, resultInfo, pendingPayCallbacks.get(cpNo));
        removePendingPayCallback(cpNo);
    }

    /**
     * Updates the cache used by checkAssistView and saves the size to DeviceStore, which needs a
     * live context.
     */
    public void setScreenSize(int width, int height) {
        if (screenSize == null) {
            screenSize = new int[2];
        }

        screenSize[0] = width;
        screenSize[1] = height;

        DeviceStore.getInstance(appContext).setScreenSize(width, height);
    }

    /**
     * Passes the secretary state through to PayLauncher unchanged.
     */
    public void updateSecretaryState(int state, boolean available) {
        secretaryController.returnToClient(state, available);
    }

    public void updateSecretaryMode(boolean bAutoPay, boolean bRecycle, int appType) {
        secretaryController.onPayFinished(bAutoPay, bRecycle, appType);
    }

    /**
     * Needs a waiting callback. Boolean.parseBoolean accepts "true" in any letter case, which
     * gives status 1; any other value, null included, gives 2. result is only logged.
     */
    public void handleRealNameResult(String result, String realNameVer) {
        LOG.d(StringDecryptor.decode(new byte[]{}, 174), StringDecryptor.decode(new byte[]{}, 196) + result + StringDecoder.decode(new byte[]{}, 151) + realNameVer);
        if (realNameCallback == null) {
            return;
        }

        if (realNameVer != null) {
            if (Boolean.parseBoolean(realNameVer)) {
                notifyRealNameStatus(1);
            } else {
                notifyRealNameStatus(2);
            }
        } else {
            notifyRealNameStatus(2);
        }
    }

    /**
     * Does nothing when the result or the callback is null. The callback runs before the report,
     * and the report carries the code and transaction number.
     */
    public void deliverPayResult(int resultCode, OrderResultInfo resultInfo, VivoPayCallback payCallback) {
        if (resultInfo == null || payCallback == null) {
            return;
        }

        payCallback.onVivoPayResult(resultCode, resultInfo);

        PayReporter.reportWithParams(appContext, StringDecryptor.decode(new byte[]{}, 243),
                new String[]{null, String.valueOf(resultCode), resultInfo.getTransNo()});
    }

    /**
     * Saves a flag that is true only for a successful login with parameters, and stores the user
     * id when parameters exist. Listeners then get login, with the auth token falling back to the
     * access token, or logout for result 2, or cancel for anything else.
     */
    private void notifyAccountLoginResult(int loginResult, CallParams paramsCopy, int error) {
        if (appContext != null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
            preferences.edit().putBoolean(StringDecoder.decode(new byte[]{}, 37), loginResult == 0 && paramsCopy != null).commit();
            if (paramsCopy != null) {
                DeviceStore.getInstance(appContext).saveUserId(paramsCopy.getId());
            }
        }

        if (accountCallbacks != null) {
            for (VivoAccountCallback callback : accountCallbacks) {
                if (callback == null) {
                    continue;
                }

                LOG.d(StringDecoder.decode(new byte[]{}, 2), StringDecryptor.decode(new byte[]{}, 207) + callback.toString());

                if (loginResult == 0) {
                    String authToken = paramsCopy.getAuthToken();
                    if (TextUtils.isEmpty(authToken)) {
                        LOG.i(StringDecoder.decode(new byte[]{}, 71), StringDecryptor.decode(new byte[]{}, 216));
                        authToken = paramsCopy.getAccessToken();
                    }

                    String phone = PhoneMasker.maskPhone(paramsCopy.getUserName());
                    callback.onVivoAccountLogin(phone, paramsCopy.getOpenId(), authToken);
                    PayManager.getInstance().setOrderInfo(paramsCopy);
                } else if (loginResult == 2) {
                    callback.onVivoAccountLogout(error);
                } else {
                    callback.onVivoAccountLoginCancel();
                }
            }
        }
    }

    /**
     * In the host process the stored app type is returned; otherwise CommandServer answers for the
     * given package.
     */
    public static int queryAppType(Context context, String packageName) {
        if (isHostPackage(context)) {
            return getInstance().getAppType();
        } else {
            // check from service
            return CommandServer.getInstance(context).getAppType(packageName);
        }
    }

    /**
     * Returns false before init, since packageName is still empty then.
     */
    private static boolean isHostPackage(Context context) {
        String pkgName = getInstance().getPackageName2();
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        } else {
            return pkgName.equals(context.getPackageName());
        }
    }

    /**
     * Ignores a null activity and does nothing while the session is not ready. Versions from 1 to
     * 639 fail at once; 0 and 640 or more send the query. Example: version 0 sends the command.
     */
    public void requestRealNameInfo(final Activity activity, final VivoRealNameInfoCallback callback) {
        if (activity == null) {
            return;
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                if (isSessionReady()) {
                    realNameInfoCallback = callback;
                    //6.4以下版本不支持该接口
                    int cpVersion = Helpers.getAppVersionCode(activity, StringDecoder.decode(new byte[]{}, 197));
                    if (cpVersion > 0 && cpVersion < 640) {
                        if (realNameInfoCallback != null) {
                            realNameInfoCallback.onGetRealNameInfoFailed();
                            realNameInfoCallback = null;
                        }
                    } else {
                        GetRealNameInfoCommand command = new GetRealNameInfoCommand();
                        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), command);
                    }
                }
            }
        });
    }

    /**
     * realNamePeople of -1 marks a failed lookup; the callback is dropped after either answer.
     */
    public void onRealNameInfoResult(boolean isRealName, int realNamePeople) {
        if (realNameInfoCallback != null) {
            if (realNamePeople == -1) {
                realNameInfoCallback.onGetRealNameInfoFailed();
            } else {
                realNameInfoCallback.onGetRealNameInfoSucc(isRealName, realNamePeople);
            }
            realNameInfoCallback = null;
        }
    }

    /**
     * Needs a live context and a ready session. Versions up to 640 answer at once with a fixed
     * code and an empty message; otherwise the callback is stored under the channel and the
     * command sent.
     */
    public void invokeUnionCallback(final Context context, final String channel, final String s2, final VivoCallback callback) {
        LOG.d(StringDecryptor.decode(new byte[]{}, 2), StringDecryptor.decode(new byte[]{}, 37) + channel);
        if (appContext == null) {
            return;
        }

        postToMain(new Runnable() {
            @Override
            public void run() {
                if (isSessionReady()) {
                    int cpVersion = Helpers.getAppVersionCode(context, StringDecoder.decode(new byte[]{}, 187));
                    if (cpVersion <= 640) {
                        callback.onCallbackResult(channel, StringDecoder.decode(new byte[]{}, 205), "");
                        return;
                    }

                    pendingCallbacks.put(channel, callback);

                    VivoUnionCommand command = new VivoUnionCommand();
                    command.setCommandParams(channel, s2);

                    CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
                }
            }
        });
    }

    /**
     * The channel's entry is removed even when no callback was stored for it.
     */
    public void dispatchCallbackResult(String channel, String resultCode, String resultMsg) {
        VivoCallback callback = pendingCallbacks.get(channel);
        if (callback != null) {
            callback.onCallbackResult(channel, resultCode, resultMsg);
        }

        pendingCallbacks.remove(channel);
    }

    /**
     * Closes the single shared dialog whichever activity showed it; the activity only decides
     * whether the dismiss happens.
     */
    private void dismissProgressDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Unlike the other entry points, readiness is checked on the calling thread, with a toast.
     * When ready, the parameters, with the password as token, are registered with PluginManager on
     * the main thread before the command is sent; otherwise the request is parked as action 4.
     */
    public void registerLogin(final Activity curActivity, final String account, final String password, final String source, final String code) {
        if (appContext == null) {
            return;
        }

        if (isSessionReady()) {
            pendingActionType = -1;

            final CallParams param = new CallParams();
            param.setAccount(account);
            param.setToken(password);
            param.setSource(source);
            param.setCode(code);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PluginManager.getInstance().register(appContext.getPackageName(), param, null);
                    RegisterLoginCommand command = new RegisterLoginCommand();
                    command.setCommandParams(account, password, source, code);
                    CommandClient.getInstance().sendCommandToServer(appContext.getPackageName(), command);
                }
            });
        } else {
            pendingActionType = 4;
            showProgressDialog(curActivity);
            pendingRegisterAccount = account;
            pendingActivity = curActivity;
            pendingRegisterPassword = password;
            pendingRegisterSource = source;
            pendingRegisterExtra = code;
        }
    }

    /**
     * Only FORUM and SECRETARY lead anywhere; other types are ignored, and null or no context only
     * logs.
     */
    public void jump(VivoConstants.JumpType type) {
        if (type == null) {
            LOG.e(StringDecoder.decode(new byte[]{}, 46), StringDecoder.decode(new byte[]{}, 239));
            return;
        }

        if (appContext == null) {
            LOG.e(StringDecoder.decode(new byte[]{}, 137), StringDecryptor.decode(new byte[]{}, 241));
            return;
        }

        switch (type) {
            case FORUM://论坛
                jumpToForum();
                break;
            case SECRETARY://小秘书
                showSecretary();
                break;
            default:
                break;
        }
    }

    /**
     * Throws for a null handler. The handler hears disabled with reason 2 when withhold ability is
     * missing, or reason 1 when the session is not ready; the request is not parked.
     */
    public void registerSecretaryHandler(Context context, SecretaryHandler handler) {
        if (handler == null) {
            throw new RuntimeException(StringDecryptor.decode(new byte[]{}, 224));
        }

        secretaryHandler = handler;
        if (checkSessionState(false)) {
            if (!secretaryController.hasWithholdAbility()) {
                secretaryHandler.onSecretaryEnable(false, 2);
                return;
            }
            registerSecretary();
        } else {
            secretaryHandler.onSecretaryEnable(false, 1);
        }
    }

    /**
     * The callback is stored before the checks, so the early answers (1 when the session is not
     * ready, 2 without cashier ability) go through onVibrateStatus and clear it.
     */
    public void queryVibrateStatus(VibrateStatusCallback callback) {
        final VibrateStatusCallback cb = callback;
        postToMain(new Runnable() {
            @Override
            public void run() {
                vibrateStatusCallback = cb;
                if (!isSessionReady()) {
                    onVibrateStatus(1);
                    return;
                }

                if (!secretaryController.hasCashierAbility()) {
                    onVibrateStatus(2);
                    return;
                }

                QueryVibrateEnableStatusCommand cmd = new QueryVibrateEnableStatusCommand();
                CommandClient.getInstance().sendCommandToServer(appContext.getPackageName(), cmd);
            }
        });

    }

    /**
     * The bridge is stored before the command is dispatched, so a result arriving during or after
     * dispatch finds it.
     */
    public void bindPayBridge(BaseCommand command, ResultCallback bridge, String action) {
        payBridge = bridge;
        AuthenticManager.getInstance().dispatchCommand(action, command);
    }

    /**
     * Stored before dispatch for the same reason as bindPayBridge.
     */
    public void bindPayEventListener(BaseCommand command, PayEventListener listener, String action) {
        payEventListener = listener;
        AuthenticManager.getInstance().dispatchCommand(action, command);
    }

    /**
     * Orders are dropped while no listener is bound.
     */
    public void forwardPayInfo(VivoPayInfo payInfo) {
        if (payEventListener != null) {
            payEventListener.onPayInfo(payInfo);
        }
    }
}
