/*
 * Connects the game's payment layer (PayChannelBase) to the vivo union SDK for login, real-name
 * checks, payment and recovery of unfinished orders. init registers the order-query callback, sets
 * up account login, fetches channel info, hooks PaySdk callbacks and starts a 200 ms status poll;
 * when that poll finishes, loginIfNeeded runs. pay stores the order in currentOrder and runs a
 * PayRequest, which needs a saved open id. Without one, it sets payReady and starts vivo login,
 * and the login callback starts the payment again. Results from payCallback or onActivityResult
 * set currentOrder's error code and message, then call onPayFinish, which clears payPending.
 */
package com.pay.vivo;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.payment.core.PayChannelBase;
import com.android.billing.sdk.IInApp;
import com.evtelin.events.core.EventManager;
import com.sztz.agh.xxy.wqe.xxx.Utils;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import sdk.common.text.codec.impl.StringCodec;
import sdk.common.text.codec.impl.TextCodec;
import sdk.pay.base.app.context.AppContext;
import app.config.parse.PromoManager;
import sdk.pay.base.util.HandlerUtil;
import sdk.pay.base.util.common.ActivityHelper;
import sdk.pay.base.util.common.CheckUtil;
import sdk.pay.base.util.common.LogUtil;
import sdk.pay.base.util.common.MmkvUtil;
import sdk.pay.base.util.login.auth.callback.LoginCallback;
import sdk.pay.channel.callback.OrderQueryCallback;
import sdk.pay.channel.common.util.GameHelper;
import sdk.pay.channel.core.EventDispatcher;
import app.pay.order.OrderManager;
import app.pay.order.PayOrderInfo;
import app.pay.order.PaySdk;
import sdk.pay.channel.model.EventResult;
import sdk.pay.channel.model.OrderInfo;
import sdk.pay.channel.model.PayRecord;
import sdk.pay.channel.model.QueryResult;
import sdk.pay.channel.support.LoginDialog;
import sdk.pay.channel.support.LoginPanel;
import sdk.pay.channel.support.SignUtil;
import sdk.pay.channel.support.StatusPoller;
import sdk.pay.channel.support.account.AccountHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIVO 渠道支付实现类
 */
public class VivoPayChannel extends PayChannelBase {


    public static final String LOG_TAG = null;

    public static final String CHANNEL_TAG = null;

    /**
     * 支付类型编码
     */
    public static final int PAY_TYPE = 107;

    /**
     * Returned as-is by getPayAttribute to the base channel.
     */
    public static final int PAY_ATTRIBUTE = 3;
    /**
     * Created on first use in onShowDialog and reused on later calls, so the same dialog and
     * listener are shown each time.
     */
    public LoginDialog loginDialog;
    /**
     * In this class it becomes true only inside startPay when no open id is saved; the login
     * callback then checks it to restart the payment. init resets it to false.
     */
    public boolean payReady;
    /**
     * Set by both login callback paths; the 15-second retry in loginIfNeeded reads it to decide
     * whether vivo login must be called again.
     */
    public boolean loginDone;
    /**
     * True from the start of pay until onPayFinish; onResume reads it to detect a return to the
     * game with no payment result yet.
     */
    public Boolean payPending = false;
    /**
     * The order being paid. pay sets it before building a PayRequest, because the PayRequest
     * constructor and generateOrderId both read it.
     */
    public PayOrderInfo currentOrder = null;
    /**
     * Counts onResume calls; only the first one schedules the delayed missing-order query.
     */
    public int resumeCount = 0;
    public ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    /**
     * Run by scheduler every 200 ms from startStatusPolling; loginCallback marks it ready, and its
     * finish listener starts login.
     */
    public StatusPoller statusPoller = new StatusPoller();

    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * Passed to AppContext.open in startStatusPolling. When it reports back, the shared
     * StatusPoller is marked ready, which lets polling finish and login begin.
     */
    public AppContext.ResultCallback loginCallback = new AppContext.ResultCallback() {
        @Override
        public void onResult(int stateCode) {
            LogUtil.d(TextCodec.decode(new byte[]{}, 61),
                    TextCodec.decode(new byte[]{}, 77));
            getStatusPoller(VivoPayChannel.this).setReady(true);
        }
    };
    /**
     * Attached to the LoginDialog: open logs an event and starts vivo login, while close exits the
     * game through GameHelper.
     */
    public LoginPanel.Listener loginListener = new LoginPanel.Listener() {

        @Override
        public void open() {
            LogUtil.d(StringCodec.decode(new byte[]{}, 7),
                    StringCodec.decode(new byte[]{}, 173));
            LogUtil.d(StringCodec.decode(new byte[]{}, 71),
                    TextCodec.decode(new byte[]{}, 195));
            EventManager.getInstance().event(AppContext.getInstance().getContext(), TextCodec.decode(new byte[]{}, 220));
            VivoUnionSDK.login(AppContext.getInstance().getActivity());

        }

        @Override
        public void close() {

            GameHelper.exitGame(AppContext.getInstance().getActivity());

        }
    };

    /**
     * Maps vivo pay result codes onto currentOrder: 0 gives error code 0 and saves a PayRecord of
     * order number plus transaction number; -1 gives error code 2; any other code except -100
     * gives error code 1. Each of these ends in onPayFinish.
     */
    public VivoPayCallback payCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int resultCode, OrderResultInfo orderResult) {
            String msg = TextCodec.decode(new byte[]{}, 9) + orderResult.getCpOrderNumber() + TextCodec.decode(new byte[]{}, 148) + resultCode;
            LogUtil.d(StringCodec.decode(new byte[]{}, 174), msg);

            if (resultCode == 0) {// 购买成功
                currentOrder.setErrorCode(0);
                currentOrder.setMessage(StringCodec.decode(new byte[]{}, 227));
                msg = StringCodec.decode(new byte[]{}, 152) + currentOrder.getOrderNo();
                LogUtil.d(StringCodec.decode(new byte[]{}, 221), msg);
                // An empty string stands in for the transaction number when no result object
                // arrived, so the record is still saved.
                String transNo = orderResult != null ? orderResult.getTransNo() : "";
                OrderManager.getInstance().recordTransNo(TextCodec.decode(new byte[]{}, 235), transNo);
                OrderManager.getInstance().saveRecord(TextCodec.decode(new byte[]{}, 53), new PayRecord.Builder().setOrderNo(currentOrder.getOrderNo()).setTransNo(transNo).build());
            } else if (resultCode == -1) {// 购买失败
                String stateMsg = StringCodec.decode(new byte[]{}, 179) + (orderResult != null ? orderResult.getProductPrice() : TextCodec.decode(new byte[]{}, 119));
                LogUtil.d(StringCodec.decode(new byte[]{}, 136), stateMsg);
                currentOrder.setErrorCode(2);
                currentOrder.setMessage(TextCodec.decode(new byte[]{}, 162));

            } else if (resultCode == -100) {
                // Returns before onPayFinish, so payPending stays true and the order is left open;
                // the outcome is left to the missing-order query.
                invokeQueryMissingOrder(VivoPayChannel.this);
                return;
            } else {// 其他情况
                String stateMsg = TextCodec.decode(new byte[]{}, 206) + (orderResult != null ? orderResult.getProductPrice() : StringCodec.decode(new byte[]{}, 22));
                LogUtil.d(StringCodec.decode(new byte[]{}, 21), stateMsg);
                currentOrder.setErrorCode(1);
                currentOrder.setMessage(StringCodec.decode(new byte[]{}, 13));
            }
            onPayFinish(currentOrder);
        }
    };

    /**
     * Registered in init ahead of the other setup. Unsuccessful queries are ignored. On success, a
     * stored PayRecord for the order id leads to reporting the transaction complete to vivo, then
     * removing and confirming it by transaction number.
     */
    public OrderQueryCallback orderQueryCallback = new OrderQueryCallback() {

        @Override
        public void handle(QueryResult order, OrderInfo orderInfo) {
            String log = StringCodec.decode(new byte[]{}, 200) + order.isSuccess();
            LogUtil.d(TextCodec.decode(new byte[]{}, 246), log);
            if (!order.isSuccess()) {
                return;
            }
            // With no order info the lookup uses an empty id, which then falls to the no-record
            // branch unless a record was saved under that id.
            String id = orderInfo != null ? orderInfo.getOrderId() : "";
            PayRecord fields = OrderManager.getInstance().findRecord(StringCodec.decode(new byte[]{}, 168), id);
            if (fields != null) {
                String transId = fields.getTransNo();
                LogUtil.d(StringCodec.decode(new byte[]{}, 109), StringCodec.decode(new byte[]{}, 64));
                VivoUnionSDK.reportOrderComplete(Arrays.asList(transId), true);
                OrderManager.getInstance().removeRecord(StringCodec.decode(new byte[]{}, 57), transId);
                OrderManager.getInstance().confirmOrder(StringCodec.decode(new byte[]{}, 164), transId);
            } else {
                LogUtil.d(StringCodec.decode(new byte[]{}, 72), TextCodec.decode(new byte[]{}, 35));
            }
        }
    };

    /**
     * Each static helper below forwards to the field or method of the given channel, letting
     * anonymous and inner classes reach it through an explicit reference; the setters return the
     * value they assign.
     */
    public static void handleRealNameResult(VivoPayChannel channel, boolean realNameRequired, int age) {
        channel.handleRealNameInfo(realNameRequired, age);
    }

    public static boolean setPayReady(VivoPayChannel channel, boolean value) {
        channel.payReady = value;
        return value;
    }

    public static boolean isPayReady(VivoPayChannel channel) {
        return channel.payReady;
    }

    public static LoginDialog getLoginDialog(VivoPayChannel channel) {
        return channel.loginDialog;
    }

    public static LoginDialog setLoginDialog(VivoPayChannel channel, LoginDialog dialog) {
        channel.loginDialog = dialog;
        return dialog;
    }

    public static String getSavedOrderNumber(VivoPayChannel channel) {
        return channel.readSavedOrder();
    }

    public static StatusPoller getStatusPoller(VivoPayChannel channel) {
        return channel.statusPoller;
    }

    public static boolean setLoginDone(VivoPayChannel channel, boolean value) {
        channel.loginDone = value;
        return value;
    }

    public static String getOrderId(VivoPayChannel channel) {
        return channel.generateOrderId();
    }

    public static void queryRealName(VivoPayChannel channel) {
        channel.queryRealNameInfo();
    }

    public static boolean isLoginDone(VivoPayChannel channel) {
        return channel.loginDone;
    }

    public static void openAppSettings(VivoPayChannel channel) {
        channel.openAppDetail();
    }

    public static Boolean getPayPending(VivoPayChannel channel) {
        return channel.payPending;
    }

    public static void invokeQueryMissingOrder(VivoPayChannel channel) {
        channel.queryMissingOrder();
    }

    public static LoginPanel.Listener getLoginListener(VivoPayChannel channel) {
        return channel.loginListener;
    }

    public static void startLogin(VivoPayChannel channel) {
        channel.loginIfNeeded();
    }

    public static void saveOrder(VivoPayChannel channel, String orderNumber) {
        channel.saveOrderToCache(orderNumber);
    }

    public static PayOrderInfo getCurrentOrder(VivoPayChannel channel) {
        return channel.currentOrder;
    }

    public static VivoPayCallback getPayCallback(VivoPayChannel channel) {
        return channel.payCallback;
    }

    /**
     * Writes the given text to MMKV under a fixed key; the login callback passes the open id here.
     */
    public final void saveOrderToCache(String orderNumber) {

        MmkvUtil.getMMKV().putString(TextCodec.decode(new byte[]{}, 226), orderNumber);

    }

    /**
     * Builds a LoginCallback and hands it to AccountHelper.showLogin. A successful login marks
     * loginDone, queries real-name info, saves the open id and restarts a payment when payReady is
     * set. onShowDialog instead shows the app's own LoginDialog. Both paths report through
     * trackEvent: value 0 for a completed login, 1 for open and dialog.
     */
    public final void showLoginDialog() {
        Activity activity = AppContext.getInstance().getActivity();

        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void open(int i) {
                trackEvent(StringCodec.decode(new byte[]{}, 152), 1);
            }

            @Override
            public void onEventData(String orderSerial, String openId, String authToken) {
                loginDone = true;
                // 登录时的授权信息，可以从这里获取
                if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(authToken)) {
                    LogUtil.d(StringCodec.decode(new byte[]{}, 120), StringCodec.decode(new byte[]{}, 122));
                    EventManager.getInstance().event(AppContext.getInstance().getContext(), StringCodec.decode(new byte[]{}, 141));
                }
                trackEvent(StringCodec.decode(new byte[]{}, 87), 0);
                queryRealName(VivoPayChannel.this);
                saveOrder(VivoPayChannel.this, openId);
                if (isPayReady(VivoPayChannel.this)) {
                    // The new PayRequest reads currentOrder; payReady only turns true inside
                    // startPay, which runs after pay has stored that order.
                    new VivoPayChannel.PayRequest().startPay();
                }
            }

            @Override
            public void onShowDialog() {
                trackEvent(TextCodec.decode(new byte[]{}, 38), 1);
                // Marking login as done here also stops the 15-second retry in loginIfNeeded from
                // calling vivo login while the dialog is open.
                loginDone = true;
                if (getLoginDialog(VivoPayChannel.this) == null) {
                    setLoginDialog(VivoPayChannel.this, new LoginDialog(AppContext.getInstance().getContext()));
                }
                // 登录界面
                getLoginDialog(VivoPayChannel.this).setListener(getLoginListener(VivoPayChannel.this));
                getLoginDialog(VivoPayChannel.this).show();
            }
        };

        AccountHelper.getInstance().showLogin(activity, loginCallback);
    }

    /**
     * Builds one event describing real-name and age status. The status string is replaced when
     * needNotify is true, or else when login is enabled. Age 18 or more picks one age value; ages
     * 1 to 17 with login enabled log an extra event and pick another; 0 or less keeps the default.
     */
    public final void handleRealNameInfo(boolean needNotify, int age) {
        String realNameStatus = TextCodec.decode(new byte[]{}, 200);
        boolean travelerNotify = GameHelper.isLoginEnabled();
        if (needNotify) {
            realNameStatus = StringCodec.decode(new byte[]{}, 182);
        } else {
            if (travelerNotify) {
                LogUtil.d(TextCodec.decode(new byte[]{}, 214), TextCodec.decode(new byte[]{}, 53));
                EventManager.getInstance().event(AppContext.getInstance().getContext(), TextCodec.decode(new byte[]{}, 180));
                realNameStatus = TextCodec.decode(new byte[]{}, 118);
            }
        }
        String ageGate = StringCodec.decode(new byte[]{}, 199);
        if (age >= 18) {
            ageGate = StringCodec.decode(new byte[]{}, 255);
        } else if (age < 18 && age > 0) {
            if (travelerNotify) {
                HashMap<String, String> yaParams = new HashMap<>();
                yaParams.put(StringCodec.decode(new byte[]{}, 92), StringCodec.decode(new byte[]{}, 102));
                LogUtil.d(TextCodec.decode(new byte[]{}, 12), TextCodec.decode(new byte[]{}, 115));
                EventManager.getInstance().event(AppContext.getInstance().getContext(), TextCodec.decode(new byte[]{}, 2), yaParams);
                ageGate = StringCodec.decode(new byte[]{}, 116);
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put(TextCodec.decode(new byte[]{}, 22), realNameStatus);
        params.put(StringCodec.decode(new byte[]{}, 138), ageGate);
        params.put(StringCodec.decode(new byte[]{}, 44), TextCodec.decode(new byte[]{}, 59));
        // The age entry is added only for positive ages. For example, age 16 adds "16", while age
        // 0 adds no age key at all.
        if (age > 0) {
            String realAge = String.valueOf(age);
            params.put(StringCodec.decode(new byte[]{}, 198), realAge);
        }

        LogUtil.d(TextCodec.decode(new byte[]{}, 142), StringCodec.decode(new byte[]{}, 234));
        EventManager.getInstance().event(AppContext.getInstance().getContext(), TextCodec.decode(new byte[]{}, 244), params);
    }

    /**
     * Only registers the fallback with PaySdk; the process is killed and the VM exited later, when
     * PaySdk runs it.
     */
    public final void exitProcess() {

        // 注册PaySdk内部流程上需要处理的一些回调
        PaySdk.getPaySdk().setFallbackCallback(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    /**
     * Builds a settings intent whose data URI contains the package name twice and starts it from
     * the current activity, which must not be null.
     */
    public final void openAppDetail() {
        Activity activity = AppContext.getInstance().getActivity();
        Intent localIntent = new Intent(TextCodec.decode(new byte[]{}, 238));
        localIntent.setData(Uri.parse(TextCodec.decode(new byte[]{}, 32) + activity.getPackageName()
                + StringCodec.decode(new byte[]{}, 209) + activity.getPackageName()));
        localIntent.putExtra(TextCodec.decode(new byte[]{}, 93), TextCodec.decode(new byte[]{}, 47));
        activity.startActivity(localIntent);
    }

    /**
     * AppContext.open is called before polling starts so its callback can mark the poller ready.
     * The poller is scheduled with zero initial delay and then every 200 ms, and receives its own
     * future plus a listener that calls loginIfNeeded when it finishes.
     */
    public final void startStatusPolling() {

        AppContext.getInstance().open(loginCallback);

        // 每 200 毫秒轮询一次，结束后发起登录
        ScheduledFuture<?> scheduledFuture = scheduler.scheduleWithFixedDelay(statusPoller, 0, 200, TimeUnit.MILLISECONDS);
        statusPoller.setFuture(scheduledFuture);
        statusPoller.setListener(new StatusPoller.OnFinishListener() {

            @Override
            public void onFinished() {
                startLogin(VivoPayChannel.this);
            }
        });
    }


    /**
     * Concatenates a formatted date, the last three digits of the millisecond clock, four
     * characters of a random number, the SDK uuid, the device serial and, when non-empty, the
     * order description. Needs currentOrder to be set.
     */
    public final String generateOrderId() {

        // 订单号：日期 + 毫秒后三位 + 随机数前四位 + 设备信息 + 描述
        SimpleDateFormat sdf = new SimpleDateFormat(TextCodec.decode(new byte[]{}, 215));
        long ts = System.currentTimeMillis();
        String tsText = String.valueOf(ts);
        String orderId = "" + sdf.format(new Date(ts));
        // For a clock of 1700000000123 this appends "123".
        orderId += tsText.substring(tsText.length() - 3, tsText.length());
        Random r = new Random();
        // Masking with 0xFFFFFFFFL turns the int into its unsigned value, for example -1 becomes
        // 4294967295, so the formatted number has no minus sign before the first four characters
        // are taken.
        long a = r.nextInt() & 0xFFFFFFFFL;
        orderId = orderId + String.format(TextCodec.decode(new byte[]{}, 179), a).substring(0, 4);
        orderId = orderId + TextCodec.decode(new byte[]{}, 69);
        orderId += Utils.getSdkUuid();
        orderId += StringCodec.decode(new byte[]{}, 183);
        orderId += Utils.getDeviceSerial();
        if (currentOrder.getDescription() != null && !currentOrder.getDescription().isEmpty()) {
            orderId += StringCodec.decode(new byte[]{}, 141);
            orderId += currentOrder.getDescription();
        }
        return orderId;
    }


    /**
     * Returns null for a null context or when the package info can't be read. Otherwise it queries
     * activities in this package that match the action and category set on the intent, logs each
     * one and returns the class name of the first.
     */
    public final String resolveLauncherActivity(Context context) {
        if (context == null) {
            return null;
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        if (packageInfo == null) {
            return null;
        }

        Intent mainIntent = new Intent(StringCodec.decode(new byte[]{}, 253), null);
        mainIntent.addCategory(TextCodec.decode(new byte[]{}, 1));
        mainIntent.setPackage(packageInfo.packageName);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(mainIntent, 0);

        for (ResolveInfo item : list) {
            String log = StringCodec.decode(new byte[]{}, 217) + item;
            LogUtil.d(StringCodec.decode(new byte[]{}, 193), log);
        }

        ResolveInfo resolveInfo = list.iterator().next();
        if (resolveInfo != null) {
            return resolveInfo.activityInfo.name;
        }

        return null;
    }

    /**
     * Called for result code -100 in payCallback and five seconds after the first resume. It warns
     * when no saved value exists but still passes it, possibly empty, to the vivo missing-order
     * query.
     */
    public final void queryMissingOrder() {
        LogUtil.d(StringCodec.decode(new byte[]{}, 142), StringCodec.decode(new byte[]{}, 52));

        String orderNo = readSavedOrder();
        if (TextUtils.isEmpty(orderNo)) {
            LogUtil.w(TextCodec.decode(new byte[]{}, 148), StringCodec.decode(new byte[]{}, 80));
        }

        VivoUnionSDK.queryMissOrderResult(orderNo);
    }

    /**
     * Returns at once when the stored flag is already true. Otherwise it logs an event and asks
     * vivo for channel info.
     */
    public final void fetchChannelInfo() {
        boolean retrieved = MmkvUtil.getBoolean(StringCodec.decode(new byte[]{}, 223), false);
        String retrievedMsg = TextCodec.decode(new byte[]{}, 55) + retrieved;
        LogUtil.d(TextCodec.decode(new byte[]{}, 142), retrievedMsg);
        if (retrieved) {
            return;
        }

        LogUtil.d(StringCodec.decode(new byte[]{}, 157), TextCodec.decode(new byte[]{}, 76));
        EventManager.getInstance().event(AppContext.getInstance().getContext(), StringCodec.decode(new byte[]{}, 71));
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String channelInfo) {
                // The flag and raw info are written before the empty check, so an empty result is
                // stored too but never reaches AccountHelper or the success event.
                MmkvUtil.putBoolean(TextCodec.decode(new byte[]{}, 30), true);
                MmkvUtil.putString(StringCodec.decode(new byte[]{}, 61), channelInfo);

                String result = TextCodec.decode(new byte[]{}, 93) + channelInfo;
                LogUtil.d(StringCodec.decode(new byte[]{}, 213), result);
                if (TextUtils.isEmpty(channelInfo)) {
                    return;
                }
                AccountHelper.getInstance().setChannelInfo(channelInfo);
                LogUtil.d(StringCodec.decode(new byte[]{}, 160), StringCodec.decode(new byte[]{}, 255));
                EventManager.getInstance().event(AppContext.getInstance().getContext(), StringCodec.decode(new byte[]{}, 142));
            }
        });
    }

    @Override
    public String getFeeInfoFileName() {
        return StringCodec.decode(new byte[]{}, 127);
    }

    @Override
    public int getPayAttribute() {
        return PAY_ATTRIBUTE;
    }

    @Override
    public int getPayType() {
        return PAY_TYPE;
    }

    /**
     * Contexts that are not IInApp only load fee info. For an IInApp context, setup runs once,
     * then fee info is loaded, and onInitFinish runs only when that load succeeds.
     */
    @Override
    public boolean init(Context context) {
        if (!(context instanceof IInApp)) {
            if (initFeeInfo(context)) {
                onInitFinish();
                return true;
            }
            return false;
        }
        if (isInited()) {
            return true;
        }

        // Set before any setup step, so a later init call returns true at once even if fee info
        // loading below fails.
        mIsInited = true;
        payReady = false;
        LogUtil.d(StringCodec.decode(new byte[]{}, 153), TextCodec.decode(new byte[]{}, 99));

        // 最先注册订单查询回调
        OrderManager.getInstance().setQueryCallback(orderQueryCallback);
        Application application = AppContext.getInstance().getApplication();
        AccountHelper.getInstance().init(application);

        // showLoginDialog runs only after AccountHelper.init above, since it calls
        // AccountHelper.showLogin.
        showLoginDialog();
        fetchChannelInfo();
        registerPrivacyAndLogin(application);
        startStatusPolling();
        exitProcess();
        if (initFeeInfo(context)) {
            onInitFinish();
            return true;
        }
        return false;
    }

    /**
     * Attaches the current activity and registers two PaySdk callbacks. One opens the app settings
     * screen. The other shows the vivo exit dialog on the UI thread; confirming notifies PaySdk
     * and then exits the game, and cancelling only logs.
     */
    public final void registerPrivacyAndLogin(Context context) {
        ActivityHelper.attach(AppContext.getInstance().getActivity());

        // 注册PaySdk内部流程上需要处理的一些回调
        PaySdk.getPaySdk().setOpenAppDetailCallback(new Runnable() {
            @Override
            public void run() {
                openAppSettings(VivoPayChannel.this);
            }
        });

        PaySdk.getPaySdk().setOpenExitGameCallback(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TextCodec.decode(new byte[]{}, 171), StringCodec.decode(new byte[]{}, 41));
                AppContext.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VivoUnionSDK.exit(AppContext.getInstance().getActivity(), new VivoExitCallback() {
                            @Override
                            public void onExitCancel() {
                                LogUtil.d(StringCodec.decode(new byte[]{}, 199), StringCodec.decode(new byte[]{}, 222));
                            }

                            @Override
                            public void onExitConfirm() {
                                LogUtil.d(StringCodec.decode(new byte[]{}, 204), StringCodec.decode(new byte[]{}, 71));
                                PaySdk.getPaySdk().notifyExitGame();
                                GameHelper.exitGame(AppContext.getInstance().getActivity());
                            }
                        });
                    }
                });
            }
        });

    }


    /**
     * Handles only request code 10086 and reads the result from a bundle extra. Success sets error
     * code 0. A failure whose message equals one fixed string sets error code 2, the same code
     * payCallback uses for -1; any other failure sets 1. Each case ends in onPayFinish.
     */
    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {

        String QUICKPASS_PAY_RESULT = TextCodec.decode(new byte[]{}, 111);
        String log = StringCodec.decode(new byte[]{}, 55);
        LogUtil.d(QUICKPASS_PAY_RESULT, log);
        if (requestCode == 10086) {
            Bundle bundle = data.getBundleExtra(TextCodec.decode(new byte[]{}, 173));
            String respCode = bundle.getString(TextCodec.decode(new byte[]{}, 0));
            boolean paySuccess = bundle.getBoolean(StringCodec.decode(new byte[]{}, 233));
            String errMsg = bundle.getString(TextCodec.decode(new byte[]{}, 187));
            String extra = bundle.getString(StringCodec.decode(new byte[]{}, 96));
            if (paySuccess) { // 表示支付成功
                currentOrder.setErrorCode(0);
                currentOrder.setMessage(StringCodec.decode(new byte[]{}, 24));
                onPayFinish(currentOrder);
                String successLog = TextCodec.decode(new byte[]{}, 74) + respCode;
                LogUtil.d(StringCodec.decode(new byte[]{}, 180), successLog);
            } else {// 表示支付失败
                if (StringCodec.decode(new byte[]{}, 129).equals(errMsg)) {
                    String cancelLog = TextCodec.decode(new byte[]{}, 198) + respCode;
                    LogUtil.d(TextCodec.decode(new byte[]{}, 200), cancelLog);
                    currentOrder.setErrorCode(2);
                    currentOrder.setMessage(TextCodec.decode(new byte[]{}, 66));
                } else {//支付失败
                    String failLog = TextCodec.decode(new byte[]{}, 81) + respCode;
                    LogUtil.d(StringCodec.decode(new byte[]{}, 81), failLog);
                    currentOrder.setErrorCode(1);
                    currentOrder.setMessage(StringCodec.decode(new byte[]{}, 229));
                }
                onPayFinish(currentOrder);
            }
        }
    }

    /**
     * A null intent is ignored; the PaySdk privilege callback runs only when the string extra
     * equals one expected value.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            String from = intent.getStringExtra(StringCodec.decode(new byte[]{}, 144));
            if (TextCodec.decode(new byte[]{}, 118).equals(from)) {
                PaySdk.getPaySdk().runVivoPrivilegeCallback();
            }
        }
    }

    @Override
    public void onPause(Activity act) {
        super.onPause(act);

    }

    /**
     * payPending is cleared before the base class is told, so the delayed check in onResume skips
     * orders that already finished.
     */
    @Override
    public void onPayFinish(PayOrderInfo payInfo) {
        payPending = false;
        super.onPayFinish(payInfo);
    }

    /**
     * The first resume schedules a missing-order query 5000 ms later on a Handler bound to the
     * calling thread's looper.
     */
    @Override
    public void onResume(Activity act) {
        super.onResume(act);

        if (++resumeCount == 1) {
            Handler mainHandler = new Handler();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TextCodec.decode(new byte[]{}, 139), TextCodec.decode(new byte[]{}, 233));
                    invokeQueryMissingOrder(VivoPayChannel.this);
                }
            }, 5000);
        }

        // On a pending payment, a worker thread waits one second and then checks again on the UI
        // thread. A result arriving in that second clears payPending through onPayFinish, so the
        // -2 result is only sent when none came.
        if (payPending) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        AppContext.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getPayPending(VivoPayChannel.this) && getCurrentOrder(VivoPayChannel.this) != null) {
                                    getCurrentOrder(VivoPayChannel.this).setErrorCode(-2);
                                    onPayFinish(getCurrentOrder(VivoPayChannel.this));
                                }
                            }
                        });
                    } catch (InterruptedException exc) {
                        exc.printStackTrace();
                    }
                }
            }).start();
        }
    }


    /**
     * A successful query logs the flags and passes them to handleRealNameInfo; a failed query does
     * nothing, so no real-name event is sent.
     */
    public final void queryRealNameInfo() {
        // 查询实名状况
        VivoUnionSDK.getRealNameInfo(AppContext.getInstance().getActivity(), new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean needNotify, int age) {
                String realNameLog = StringCodec.decode(new byte[]{}, 108) + needNotify + TextCodec.decode(new byte[]{}, 169) + age;
                LogUtil.d(TextCodec.decode(new byte[]{}, 138), realNameLog);
                VivoPayChannel.handleRealNameResult(VivoPayChannel.this, needNotify, age);
            }

            @Override
            public void onGetRealNameInfoFailed() {
            }
        });
    }

    /**
     * The same EventResult object is first given to onResultReceived and then to dispatchResult on
     * the shared EventDispatcher.
     */
    public void trackEvent(String event, int value) {
        EventResult result = new EventResult(event, value);
        EventDispatcher.getInstance().onResultReceived(result);
        EventDispatcher.getInstance().dispatchResult(result);
    }

    /**
     * Compares the context's class name with both the promo click URL and the launcher activity
     * name. For example, if the context class equals the launcher activity, matched is true and
     * the method returns false, so login goes ahead.
     */
    public final boolean isNotMainProcess(Context context) {
        String clickUrl = PromoManager.getInstance().getClickUrl();
        String launcherActivity = resolveLauncherActivity(context);
        String contextName = context != null ? context.getClass().getName() : "";
        String promoLog = TextCodec.decode(new byte[]{}, 99) + clickUrl
                + StringCodec.decode(new byte[]{}, 57) + contextName
                + TextCodec.decode(new byte[]{}, 55) + launcherActivity;
        LogUtil.d(StringCodec.decode(new byte[]{}, 16), promoLog);
        boolean matched = clickUrl.equals(contextName) || launcherActivity.equals(contextName);
        String matchLog = TextCodec.decode(new byte[]{}, 250) + matched;
        LogUtil.d(StringCodec.decode(new byte[]{}, 44), matchLog);
        return !matched;
    }

    /**
     * Stops when CheckUtil rejects the context or isNotMainProcess is true. If login is enabled,
     * it calls vivo login and posts a check 15 seconds later that calls login again when loginDone
     * is still false; otherwise it sends trackEvent with value 2.
     */
    public final void loginIfNeeded() {
        if (!CheckUtil.isAllowed(AppContext.getInstance().getContext())) {
            LogUtil.d(TextCodec.decode(new byte[]{}, 17), TextCodec.decode(new byte[]{}, 81));
            return;
        }
        if (isNotMainProcess(AppContext.getInstance().getContext())) {
            LogUtil.d(StringCodec.decode(new byte[]{}, 55), StringCodec.decode(new byte[]{}, 234));
            return;
        }

        boolean realNameStatus = GameHelper.isLoginEnabled();
        String realNameLog = StringCodec.decode(new byte[]{}, 21) + realNameStatus;
        LogUtil.w(TextCodec.decode(new byte[]{}, 139), realNameLog);
        if (realNameStatus) {
            LogUtil.d(TextCodec.decode(new byte[]{}, 161), TextCodec.decode(new byte[]{}, 235));
            EventManager.getInstance().event(AppContext.getInstance().getContext(), StringCodec.decode(new byte[]{}, 137));
            VivoUnionSDK.login(AppContext.getInstance().getActivity());

            HandlerUtil.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isLoginDone(VivoPayChannel.this)) {
                        LogUtil.d(StringCodec.decode(new byte[]{}, 221), StringCodec.decode(new byte[]{}, 152));
                        VivoUnionSDK.login(AppContext.getInstance().getActivity());
                    }
                }
            }, 15 * 1000);
        } else {
            trackEvent(StringCodec.decode(new byte[]{}, 196), 2);
        }
    }

    /**
     * Returns an empty string when nothing is stored, which is why callers test the result with
     * TextUtils.isEmpty.
     */
    public final String readSavedOrder() {
        return MmkvUtil.getMMKV().getString(StringCodec.decode(new byte[]{}, 212), "");
    }


    /**
     * payPending is set first. An uninitialised channel finishes at once with error code -2, and
     * onPayFinish clears the flag again. Otherwise the order is stored before PayRequest is built,
     * since its constructor reads it.
     */
    @Override
    public void pay(Activity act, PayOrderInfo payInfo) {

        payPending = true;
        if (!isInited()) {
            payInfo.setErrorCode(-2);
            onPayFinish(payInfo);
        } else {
            currentOrder = payInfo;
            new PayRequest().startPay();
        }
    }


    /**
     * Only role id, level as text and role name reach vivo, plus two empty strings; the other
     * arguments are ignored.
     */
    @Override
    public void reportUserGameInfo(String gameRoleID, String gameRoleName, int gameLevel, String serverID, String serverName, String vipLevel,
                                   int partyID, int partyRoleId, String partyRoleName) {
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(gameRoleID, gameLevel + "", gameRoleName, "", ""));
    }


    /**
     * One instance per payment attempt. The constructor fixes appId, appKey and the order number;
     * startPay waits for a saved open id, then builds and signs the vivo request.
     */
    public class PayRequest {

        public ProgressDialog progressDialog;

        public String appId = PaySdk.getPaySdk().getConfigValue(StringCodec.decode(new byte[]{}, 75));

        public String appKey;

        public String orderNo;

        public String signature;

        public PayRequest() {
            PaySdk.getPaySdk().getConfigValue(TextCodec.decode(new byte[]{}, 26));
            appKey = PaySdk.getPaySdk().getConfigValue(StringCodec.decode(new byte[]{}, 172));
            orderNo = getOrderId(VivoPayChannel.this);
            // Order numbers of 64 characters or more are cut to their first 60; a 70-character id
            // becomes 60, and a 63-character id is kept whole.
            if (orderNo.length() >= 64) {
                orderNo = orderNo.substring(0, 64 - 4);
            }
            double price = Double.parseDouble(formatAmount(getCurrentOrder(VivoPayChannel.this).getQuantity()));
            String amountText = "" + getCurrentOrder(VivoPayChannel.this).getQuantity();
            String subject = getCurrentOrder(VivoPayChannel.this).getReturnUrl();
            String body = getCurrentOrder(VivoPayChannel.this).getReturnUrl();
            signature = null;
        }

        public static ProgressDialog getProgressDialog(PayRequest request) {
            return request.progressDialog;
        }


        /**
         * Without a saved open id, it sets payReady and starts vivo login, and the login callback
         * calls startPay again. With one, it shows a progress dialog and after 500 ms builds the
         * signed request and calls payV2 with payCallback.
         */
        public void startPay() {
            String openId = getSavedOrderNumber(VivoPayChannel.this);
            String openIdLog = StringCodec.decode(new byte[]{}, 239) + openId;
            LogUtil.w(StringCodec.decode(new byte[]{}, 175), openIdLog);
            if (TextUtils.isEmpty(openId)) {
                LogUtil.w(StringCodec.decode(new byte[]{}, 185), StringCodec.decode(new byte[]{}, 145));
                setPayReady(VivoPayChannel.this, true);
                LogUtil.d(StringCodec.decode(new byte[]{}, 221), StringCodec.decode(new byte[]{}, 123));
                EventManager.getInstance().event(AppContext.getInstance().getContext(), StringCodec.decode(new byte[]{}, 104));
                VivoUnionSDK.login(AppContext.getInstance().getActivity());
                return;
            }
            progressDialog = ProgressDialog.show(AppContext.getInstance().getContext(), StringCodec.decode(new byte[]{}, 97),
                    TextCodec.decode(new byte[]{}, 205));
            String notifyUrl = Utils.decodeString(TextCodec.decode(new byte[]{}, 79),
                    TextCodec.decode(new byte[]{}, 105));

            Handler mainHandler = new Handler();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getProgressDialog(PayRequest.this) != null) {
                        getProgressDialog(PayRequest.this).dismiss();
                    }
                    // The open id is read again when the delayed task runs, rather than reusing
                    // the value checked before the delay.
                    String openId = getSavedOrderNumber(VivoPayChannel.this);
                    HashMap<String, String> params = new HashMap<>();
                    params.put(StringCodec.decode(new byte[]{}, 132), appId);
                    params.put(TextCodec.decode(new byte[]{}, 29), orderNo);
                    params.put(StringCodec.decode(new byte[]{}, 60), "" + getCurrentOrder(VivoPayChannel.this).getQuantity());
                    params.put(TextCodec.decode(new byte[]{}, 51), getCurrentOrder(VivoPayChannel.this).getReturnUrl());
                    params.put(TextCodec.decode(new byte[]{}, 207), getCurrentOrder(VivoPayChannel.this).getReturnUrl());
                    params.put(StringCodec.decode(new byte[]{}, 124), notifyUrl);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put(TextCodec.decode(new byte[]{}, 97), Utils.getDeviceFingerprint());
                        jsonObject.put(TextCodec.decode(new byte[]{}, 128), Utils.getPackageName());
                        jsonObject.put(StringCodec.decode(new byte[]{}, 15), getCurrentOrder(VivoPayChannel.this).getOrderNo());
                        jsonObject.put(TextCodec.decode(new byte[]{}, 0), getCurrentOrder(VivoPayChannel.this).getDescription());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put(TextCodec.decode(new byte[]{}, 1), jsonObject.toString());

                    String jsonLog = TextCodec.decode(new byte[]{}, 97) + jsonObject.toString();
                    LogUtil.d(StringCodec.decode(new byte[]{}, 239), jsonLog);
                    // The signed map and the VivoPayInfo builder below take the same values: app
                    // id, order number, amount, return URL, notify URL and ext JSON. A change to
                    // one must be made to the other, or the signature no longer covers what is
                    // sent.
                    signature = SignUtil.signParams(params, appKey);

                    // 构建请求
                    VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                            .setProductName(getCurrentOrder(VivoPayChannel.this).getReturnUrl())
                            .setProductDesc(getCurrentOrder(VivoPayChannel.this).getReturnUrl())
                            .setCpOrderNo(orderNo)
                            .setNotifyUrl(notifyUrl)
                            .setOrderAmount("" + getCurrentOrder(VivoPayChannel.this).getQuantity())
                            .setVivoSignature(signature)
                            .setAppId(appId)
                            .setExtInfo(jsonObject.toString())
                            .setExtUid(openId)
                            .build();

                    String realCallLog = StringCodec.decode(new byte[]{}, 200) + vivoPayInfo.toMapParams().toString();
                    LogUtil.i(TextCodec.decode(new byte[]{}, 229), realCallLog);
                    VivoUnionSDK.payV2(AppContext.getInstance().getActivity(), vivoPayInfo, getPayCallback(VivoPayChannel.this));
                }
            }, 500);
        }

        /**
         * Amounts of 1 to 9 and 10 to 99 get a fixed prefix each, and 0 or less keeps the default
         * text. From 100 up, the hundreds go before a separator, followed by the tens and ones
         * digits. For example, 1234 gives 12, then the separator, then 3 and 4.
         */
        public final String formatAmount(int amount) {
            String formattedAmount = TextCodec.decode(new byte[]{}, 37);
            if (amount > 0 && amount < 10) {
                formattedAmount = StringCodec.decode(new byte[]{}, 3) + amount;
            } else if (amount >= 10 && amount < 100) {
                formattedAmount = StringCodec.decode(new byte[]{}, 238) + amount;
            } else if (amount >= 100) {
                int hundreds = amount / 100;
                int remainder = amount % 100;
                int tens = remainder / 10;
                int ones = remainder % 10;
                formattedAmount = hundreds + TextCodec.decode(new byte[]{}, 21) + tens + ones;
            }
            return formattedAmount;
        }
    }
}
