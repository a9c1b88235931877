package app.pay.order;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.billing.sdk.IInApp;
import com.payment.core.PayChannelBase;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import analytics.model.HandlerUtils;
import analytics.model.Logger;
import app.cdkey.dialog.EventMessage;
import app.info.model.DeviceInfo;
import app.info.model.SessionState;
import app.lifecycle.bootstrap.SdkManager;
import app.ui.dialog.ExitConfirmDialog;

/**
 * The pay hub: creates the pay channels named by the manifest's "pay_channels" meta-data (class
 * names, comma-separated), hands them the game activity's lifecycle, starts pays through them with
 * the minors' limit (QuotaManager) first, and posts each pay and missed-order result on EventBus as
 * EventMessage(11, result, order no, trans no, amount, "0" pay / "1" missed order, "0" first / "1"
 * later missed-order check). It runs the exit dialog the channel set, or ExitConfirmDialog.
 */
public class PaySdk {

    private static final String TAG = "PaySdk";
    public static final String CHANNELS_KEY = "pay_channels";

    private static PaySdk sPaySdk;

    private Application application;
    private final List<PayChannelBase> channels = new ArrayList<>();
    private Runnable fallbackCallback;
    private Runnable openAppDetailCallback;
    private Runnable openExitGameCallback;
    private int missingOrderChecks = 0;

    /**
     * Created lazily on the first call; synchronized so two threads cannot each create an
     * instance.
     */
    public static synchronized PaySdk getPaySdk() {
        if (sPaySdk == null) {
            sPaySdk = new PaySdk();
        }
        return sPaySdk;
    }

    public Application getApplication() {
        return application;
    }

    public List<PayChannelBase> getChannels() {
        return channels;
    }

    /**
     * A value of the pay config (the manifest's meta-data), "" when absent.
     */
    public String getConfigValue(String key) {
        // Before init or applicationOnCreate has set the application, the config is read through
        // SdkManager's context.
        Context context = application != null ? application : SdkManager.getInstance().getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data. A numeric meta-data value comes
            // back as a number, so String.valueOf is used: an integer 1 reads as "1".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // The application's and the activities' lifecycle (ChargeManager, AppLifecycleImpl).

    public void init(Context context) {
        // Only the first application is kept here; applicationOnCreate overwrites it.
        if (application == null && context != null) {
            application = (Application) context.getApplicationContext();
        }
    }

    public void applicationAttachBaseContext(Application app, Context base) {
        application = app;
    }

    public void applicationOnCreate(Application app) {
        application = app;
        // Cleared first so that a second onCreate call does not add every channel twice.
        channels.clear();
        // An absent key gives "", which splits into one empty name and yields no channel. For
        // example, "a.B, c.D" yields the names "a.B" and "c.D".
        for (String name : getConfigValue(CHANNELS_KEY).split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            try {
                // The channel needs a public no-argument constructor. A class that is missing or
                // fails to load is logged and skipped, so the others still load. The list keeps
                // the manifest's order, and pay always uses the first channel.
                final PayChannelBase channel = (PayChannelBase) Class.forName(name).newInstance();
                // Each channel's limit state is kept under its own class name.
                channel.mPayAgentRecord = new QuotaManager();
                channel.mPayAgentRecord.initPrefs(name);
                // Results the channel finishes itself are posted as ordinary pays, with the missed
                // flag "0".
                channel.setOnBasePayFinish(new PayChannelBase.PayFinishCallback() {
                    @Override
                    public void onPayResult(PayOrderInfo order) {
                        postResult(String.valueOf(order.getErrorCode()), order.getOrderNo(), order.getTradeNo(),
                                order.getQuantity(), false);
                    }
                });
                channels.add(channel);
                Logger.logDebug(TAG, "pay channel " + name);
            } catch (Exception e) {
                Logger.logError(TAG, "no pay channel " + name, e);
            }
        }
        // Each call registers one more set of callbacks. Activity create, resume and pause reach
        // the channels only through them.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) {
                activityOnCreate(a);
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
                activityOnResume(a);
            }

            public void onActivityPaused(Activity a) {
                activityOnPause(a);
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    /**
     * The game activity (the one that hosts in-app pay) starts the channels.
     */
    public void activityOnCreate(final Activity activity) {
        // Only an activity implementing IInApp starts the channels; every other activity is
        // ignored.
        if (!(activity instanceof IInApp)) {
            return;
        }
        // once the activity's onCreate has run, so the SDK hub knows it as the game activity
        HandlerUtils.postMain(new Runnable() {
            @Override
            public void run() {
                for (PayChannelBase channel : channels) {
                    try {
                        channel.init(activity);
                    } catch (RuntimeException e) {
                        Logger.logError(TAG, "pay channel failed to start: " + channel.getClass().getName(), e);
                    }
                }
            }
        });
    }

    public void activityOnResume(Activity activity) {
        if (activity instanceof IInApp) {
            for (PayChannelBase channel : channels) {
                channel.onResume(activity);
            }
        }
    }

    public void activityOnPause(Activity activity) {
        if (activity instanceof IInApp) {
            for (PayChannelBase channel : channels) {
                channel.onPause(activity);
            }
        }
    }

    /**
     * Unlike resume and pause, this goes to every channel whatever the activity is.
     */
    public void activityOnNewIntent(Intent intent) {
        for (PayChannelBase channel : channels) {
            channel.onNewIntent(intent);
        }
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (PayChannelBase channel : channels) {
            channel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    // Pay.

    /**
     * Pays an amount (in fen) through the first channel on the current activity. The minors'
     * limit is asked first: a refused pay ends with error code 3 and reaches no channel.
     */
    public static void pay(int quantity, String subject) {
        PaySdk sdk = getPaySdk();
        // The order number is the current time in milliseconds, so two pays in the same
        // millisecond share a number.
        PayOrderInfo order = new PayOrderInfo();
        order.setQuantity(quantity);
        order.setSubject(subject);
        order.setReturnUrl(subject);
        order.setOrderNo(String.valueOf(System.currentTimeMillis()));
        // With no channel the pay is dropped, and no result is posted at all.
        if (sdk.channels.isEmpty()) {
            Logger.logDebug(TAG, "no pay channel");
            return;
        }
        PayChannelBase channel = sdk.channels.get(0);
        order.setPayType(channel.getPayType());
        order.payAttribute = channel.getPayAttribute();
        // checkLimit returning true means the pay is refused. The refusal goes back through the
        // channel's onPayFinish rather than being posted from here.
        if (channel.mPayAgentRecord != null && channel.mPayAgentRecord.checkLimit(quantity)) {
            Logger.logDebug(TAG, "pay " + quantity + " refused by the minors' limit");
            order.setErrorCode(3);
            channel.onPayFinish(order);
            return;
        }
        // The activity is whatever SdkManager holds, which may be null.
        channel.pay(SdkManager.getInstance().getActivity(), order);
    }

    public void handlePayRequest(SessionState state, DeviceInfo info) {
        Logger.logDebug(TAG, "order query answered: active " + (state != null && state.isActive()));
    }

    public void notifyPayChannelReady(PayChannelBase channel) {
        Logger.logDebug(TAG, "pay channel ready: " + channel.getClass().getName());
    }

    public void handleOrderResult(PayOrderInfo order) {
        Logger.logDebug(TAG, "pay result " + order.getOrderNo() + ": " + order.getErrorCode());
    }

    // Missed orders.

    /**
     * Asks every channel that has a missed-order query (queryMissingOrder) for the orders paid but
     * not delivered; their answers come back through onMissingOrder.
     */
    public void queryMissingOrder() {
        for (PayChannelBase channel : channels) {
            try {
                // getMethod finds only a public no-argument queryMissingOrder, including an
                // inherited one. A channel without it is logged, not treated as failed.
                channel.getClass().getMethod("queryMissingOrder").invoke(channel);
            } catch (NoSuchMethodException e) {
                Logger.logDebug(TAG, channel.getClass().getName() + " has no missed-order query");
            } catch (Exception e) {
                Logger.logError(TAG, "missed-order query failed", e);
            }
        }
        // This counts calls and is raised after the queries run. An answer to the first query sees
        // 0 or 1, so it is posted as "0". An answer arriving once the second call has returned
        // sees 2, so it is posted as "1".
        missingOrderChecks++;
    }

    /**
     * A missed order a channel found: posted like a pay result, marked as a missed order.
     */
    public void onMissingOrder(String result, String orderNo, String transNo, int amount) {
        postResult(result, orderNo, transNo, amount, true);
    }

    private void postResult(String result, String orderNo, String transNo, int amount, boolean missed) {
        // The EventMessage type is 11. Both flags are sent as the strings "0" or "1".
        EventBus.getDefault().post(new EventMessage(11, result, orderNo, transNo, amount,
                missed ? "1" : "0", missingOrderChecks > 1 ? "1" : "0"));
    }

    // Exit and the channels' other callbacks.

    public void setFallbackCallback(Runnable callback) {
        fallbackCallback = callback;
    }

    public void setOpenAppDetailCallback(Runnable callback) {
        openAppDetailCallback = callback;
    }

    public void setOpenExitGameCallback(Runnable callback) {
        openExitGameCallback = callback;
    }

    /**
     * The channel's exit dialog, or ExitConfirmDialog when no channel set one.
     */
    public void openExitGame() {
        // A channel's exit dialog always takes precedence over the built-in one.
        if (openExitGameCallback != null) {
            openExitGameCallback.run();
            return;
        }
        Activity activity = SdkManager.getInstance().getActivity();
        // No dialog is shown over a finishing activity. The fallback runs only then; if no
        // fallback is set either, nothing happens.
        if (activity != null && !activity.isFinishing()) {
            new ExitConfirmDialog(activity).show();
        } else if (fallbackCallback != null) {
            fallbackCallback.run();
        }
    }

    /**
     * The game is leaving after the channel's exit dialog: the channels hear it as a destroy.
     */
    public void notifyExitGame() {
        Logger.logDebug(TAG, "exit game");
        // The activity may be null. Channels are told onDestroy but stay in the list.
        Activity activity = SdkManager.getInstance().getActivity();
        for (PayChannelBase channel : channels) {
            channel.onDestroy(activity);
        }
    }

    /**
     * The vivo privilege page sent the game back.
     */
    public void runVivoPrivilegeCallback() {
        Logger.logDebug(TAG, "back from the vivo privilege page");
    }
}
