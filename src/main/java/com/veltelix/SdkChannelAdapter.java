/*
 * Connects a channel statistics hook to TrackSdk. init pre-initialises TrackSdk and registers two
 * StatsAgent callbacks: one opens a session once the stats agent completes, and the other forwards
 * matching event ids into dispatchEvent. openSession sets the user id and flag, may attach a
 * user-info callback that feeds handleLoginResult, and then starts TrackSdk. The adapter sets
 * initialized and replays the events queued in pendingEvents only when that init reports code 0.
 * The static finishCallback is shared by every instance and must be set through setFinishCallback
 * before a session opens, or the finish notifications below find null and are skipped.
 */
package com.veltelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sztz.agh.xxy.wqe.xxx.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sdk.channel.base.ChannelStatsBase;
import analytics.tracker.StatsAgent;
import app.cache.loader.CompleteCallback;
import app.cache.loader.PairCallback;
import app.lifecycle.bootstrap.SdkManager;
import analytics.callback.FinishCallback;
import analytics.model.DeviceUtils;
import analytics.model.MmkvStore;
import sdk.pay.base.util.common.LogUtil;
import sdk.channel.common.support.util.SpKeys;
import sdk.security.codec.text.decoder.StringCipher;
import app.crypto.StringDecoder;
import sdk.track.core.api.InitCallback;
import sdk.track.core.api.TrackConfig;
import sdk.track.core.api.TrackSdk;
import sdk.track.core.api.UserInfoCallback;
import sdk.track.core.api.model.CustomEvent;
import sdk.track.core.api.model.LoginEvent;
import sdk.track.core.api.model.PayEvent;

import org.json.JSONObject;

/**
 * sdk渠道适配统计接入
 */
public class SdkChannelAdapter extends ChannelStatsBase {

    // 开关锁，初始化成功才开始处理事件
    public boolean initialized = false;

    /**
     * Static, so one callback is shared by all adapter instances. It fires when login handling
     * ends, when no user info can be obtained, or at once when the stored flag checked in
     * openSession is already true.
     */
    private static FinishCallback finishCallback;

    /**
     * Holds event ids received before TrackSdk init succeeds. The init callback replays them in
     * arrival order and then clears them; if init fails they stay queued.
     */
    private List<String> pendingEvents = new ArrayList<String>();

    public final static String logTag = null;

    /* 渠道初始化接口 */
    @Override
    public boolean init(Context context) {

        Utils.putJsonField(StringCipher.decode(new byte[]{}, 174), StringDecoder.decode(new byte[]{}, 44));

        // This meta-data value goes to preInit and is also passed to openSession as the appId, so
        // preInit and init see the same value.
        String metaValue = DeviceUtils.getMetaDataString(SdkManager.getInstance().getContext(), StringCipher.decode(new byte[]{}, 108));
        TrackSdk.getInstance().preInit(context, metaValue);

        String distinctLog = StringCipher.decode(new byte[]{}, 142) + metaValue;
        LogUtil.d(StringCipher.decode(new byte[]{}, 15), distinctLog);

        // 初始化统计
        StatsAgent.shared().addEventListener(new CompleteCallback() {
            // The session opens only when the stats agent reports completion, not during init
            // itself, so init returning true does not mean tracking is ready.
            @Override
            public void onComplete() {
                openSessionFor(SdkChannelAdapter.this, context, metaValue);
            }
        });

        StatsAgent.shared().trackEvent(StringCipher.decode(new byte[]{}, 217), new PairCallback() {
            @Override
            public void onCallBack(String key, String eventId) {
                String log = StringCipher.decode(new byte[]{}, 219) + key + StringCipher.decode(new byte[]{}, 125) + eventId;
                LogUtil.d(StringCipher.decode(new byte[]{}, 35), log);

                // Only callbacks whose key equals one fixed constant are forwarded to
                // dispatchEvent; other keys are logged and dropped.
                if(key.equals(StringCipher.decode(new byte[]{}, 18))){
                    dispatchEventFor(SdkChannelAdapter.this, eventId);
                }
            }
        });

        // 记得在这里返回true值
        return true;
    }

    /**
     * Called from the StatsAgent completion listener. The user id and flag are pushed to TrackSdk
     * before the config is built, and the config decides whether login info is requested before
     * TrackSdk.init starts.
     */
    private void openSession(Context context, String appId) {

        String mpId = Utils.getUserId();
        TrackSdk.getInstance().setUserId(mpId);
        String accountLog = StringDecoder.decode(new byte[]{}, 212) + mpId;
        LogUtil.d(StringDecoder.decode(new byte[]{}, 161), accountLog);

        // Only a flag value of exactly 1 becomes true; for example, 0 and 2 both give false.
        int sex = Utils.getUserFlag();
        boolean sexFlg = false;
        if (sex == 1) {
            sexFlg = true;
        }
        String sexLog = StringDecoder.decode(new byte[]{}, 66) + sexFlg;
        LogUtil.d(StringDecoder.decode(new byte[]{}, 63), sexLog);
        // applyDefaults is called before the setters, so setAutoTrack and setUserFlag are the last
        // writes on the builder.
        TrackConfig.Builder builder = new TrackConfig.Builder();
        builder.applyDefaults();
        builder.setAutoTrack(true);
        builder.setUserFlag(sexFlg);
        TrackConfig options = builder.build();

        // While the stored boolean is still false, user info is requested through the callback.
        // Otherwise the finish callback fires immediately and this session does no login handling.
        if (MmkvStore.getBoolean(StringDecoder.decode(new byte[]{}, 151), false) == false) {
            options.setUserInfoCallback(new UserInfoCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    String userJsonLog = StringDecoder.decode(new byte[]{}, 16) + jsonObject;
                    LogUtil.d(StringCipher.decode(new byte[]{}, 125), userJsonLog);

                    handleLoginResultFor(SdkChannelAdapter.this, jsonObject);
                }

                // On failure this falls back to the user info TrackSdk already holds. If there is
                // none, the finish callback still fires so whoever waits on it is notified.
                @Override
                public void onFailure(int code) {
                    String codeLog = StringDecoder.decode(new byte[]{}, 73) + code;
                    LogUtil.d(StringCipher.decode(new byte[]{}, 52), codeLog);

                    JSONObject jsonObject = TrackSdk.getInstance().getUserInfo();
                    String userJsonLog = StringCipher.decode(new byte[]{}, 121) + jsonObject;
                    LogUtil.d(StringCipher.decode(new byte[]{}, 240), userJsonLog);
                    if (jsonObject != null) {
                        handleLoginResultFor(SdkChannelAdapter.this, jsonObject);
                    } else {
                        if (getFinishCallback() != null) {
                            getFinishCallback().onFinish();
                        }
                    }
                }
            });
        } else {
            if (finishCallback != null) {
                finishCallback.onFinish();
            }
        }
        // initialized stays false until this callback reports code 0, and events dispatched in the
        // meantime are queued rather than sent.
        TrackSdk.getInstance().init(context, appId, options, new InitCallback() {
            @Override
            public void onResult(int errorCode) {
                if (errorCode == 0) {
                    initialized = true;
                    String distinctId = TrackSdk.getInstance().getDistinctId();
                    String log = StringDecoder.decode(new byte[]{}, 221) + errorCode + StringCipher.decode(new byte[]{}, 104) + distinctId;
                    LogUtil.d(StringCipher.decode(new byte[]{}, 19), log);

                    // 上报缓存事件
                    if (getPendingEvents(SdkChannelAdapter.this) != null && getPendingEvents(SdkChannelAdapter.this).size() > 0) {
                        // Replays queued ids in insertion order through handleEvent. For example,
                        // two ids queued before init are both sent here, and then the list is
                        // emptied so they are not sent again. The cast is needed because
                        // getPendingEvents returns a raw List.
                        for (String eid : (List<String>) getPendingEvents(SdkChannelAdapter.this)) {
                            handleEventFor(SdkChannelAdapter.this,eid);
                        }
                        getPendingEvents(SdkChannelAdapter.this).clear();
                    }
                } else {
                    // On any nonzero code the queue is kept and initialized remains false, so
                    // later events keep accumulating.
                    String log = StringCipher.decode(new byte[]{}, 40) + errorCode;
                    LogUtil.d(StringCipher.decode(new byte[]{}, 57), log);
                }
            }
        });
    }

    /**
     * Static forwarders like this one let the anonymous callbacks reach the private instance
     * methods through an explicit adapter reference.
     */
    public static void openSessionFor(SdkChannelAdapter sdkChannelAdapter, Context context, String appId) {
        sdkChannelAdapter.openSession(context, appId);
    }

    public static void setFinishCallback(FinishCallback callback) {
        SdkChannelAdapter.finishCallback = callback;
    }

    /**
     * Maps an event id to one of three TrackSdk calls by case-insensitive comparison with two
     * constants; any other id becomes a CustomEvent named by the id itself. Any throwable is
     * caught and printed, so a tracking failure never reaches the caller.
     */
    private void handleEvent(String eventId) {
        final String TAG = StringDecoder.decode(new byte[]{}, 151);
        try {
            LogUtil.d(TAG, StringCipher.decode(new byte[]{}, 211) + eventId);
            // 发送统计事件
            if (eventId.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, 196))) {
                LoginEvent account = new LoginEvent(StringCipher.decode(new byte[]{}, 165), StringDecoder.decode(new byte[]{}, 113), null);
                TrackSdk.getInstance().trackLogin(account);
            } else if (eventId.equalsIgnoreCase(StringCipher.decode(new byte[]{}, 93))) {
                // The pay event carries a fixed amount of 1.0 and counts of 1 rather than data
                // from a real order.
                PayEvent order = new PayEvent("", 1.0, StringDecoder.decode(new byte[]{}, 199), "", "", "", 1, 1, "", null);
                TrackSdk.getInstance().trackPay(order);
            } else {
                CustomEvent event = new CustomEvent(eventId, null, null);
                TrackSdk.getInstance().trackEvent(event);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void event(Context context, String eventId, String eventValue) {

    }

    @Override
    public void event(Context context, String eventId) {

    }

    @Override
    public void event(Context context, String eventId, HashMap<String, String> map) {

    }

    public static void handleEventFor(SdkChannelAdapter handleEvent, String eventId) {
        handleEvent.handleEvent(eventId);
    }

    /**
     * Entry point for forwarded events. One special id is first checked against a stored int. If
     * that int is nonzero the event is dropped; otherwise the id is replaced by a different
     * constant and an int of 1 is stored before continuing.
     */
    private void dispatchEvent(String event) {
        if (event.equalsIgnoreCase(StringCipher.decode(new byte[]{}, 213))) {
            int isAdd = MmkvStore.getInt(StringCipher.decode(new byte[]{}, 172), 0);
            if (isAdd != 0) {
                LogUtil.d(StringDecoder.decode(new byte[]{}, 199), StringCipher.decode(new byte[]{}, 59));
                return;
            }
            event = StringCipher.decode(new byte[]{}, 189);
            MmkvStore.putInt(StringDecoder.decode(new byte[]{}, 15), 1);
        }
        // Until TrackSdk init succeeds, events are queued in pendingEvents for replay in
        // openSession; after that they go straight to handleEvent.
        if (initialized == false) {
            if (pendingEvents != null) {
                pendingEvents.add(event);
            }
        } else {
            handleEvent(event);
        }
    }

    public static void dispatchEventFor(SdkChannelAdapter dispatchEvent, String event) {
        dispatchEvent.dispatchEvent(event);
    }

    public static FinishCallback getFinishCallback() {
        return finishCallback;
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller's clear() empties the queue
     * itself.
     */
    public static List getPendingEvents(SdkChannelAdapter sdkChannelAdapter) {
        return sdkChannelAdapter.pendingEvents;
    }

    /**
     * Receives user info from the TrackSdk callback or its cached fallback. Name fields are stored
     * only when isValidNumber accepts them. Then a stored int is set, the login is reported to
     * SdkManager, the finish callback fires, and a stored boolean is set to true.
     */
    private void handleLoginResult(JSONObject jsonObject) {
        final String TAG = StringDecoder.decode(new byte[]{}, 225);
        try {
            String userJsonLog = StringCipher.decode(new byte[]{}, 48) + jsonObject.toString();
            LogUtil.d(TAG, userJsonLog);
            String accountId = "";
            String thirdPlatType = "";
            String usernames = "";
            String firstname = "";
            String secondname = "";
            if (jsonObject == null) {
                return;
            }
            // optString returns an empty string for a missing key, so absent fields become ""
            // rather than null.
            accountId = jsonObject.optString(StringDecoder.decode(new byte[]{}, 164));
            firstname = jsonObject.optString(StringDecoder.decode(new byte[]{}, 156));
            secondname = jsonObject.optString(StringDecoder.decode(new byte[]{}, 90));
            usernames = jsonObject.optString(StringCipher.decode(new byte[]{}, 223));

            // One platform type value is rewritten to another constant before it is reported.
            thirdPlatType = jsonObject.optString(StringCipher.decode(new byte[]{}, 83));
            if (TextUtils.equals(StringCipher.decode(new byte[]{}, 65), thirdPlatType)) {
                thirdPlatType = StringCipher.decode(new byte[]{}, 3);
            }
            // Each name is saved on its own; a rejected value leaves whatever was stored under
            // that key untouched.
            if (isValidNumber(secondname)) {
                MmkvStore.putString(SpKeys.KEY_SECOND_NAME, secondname);
            }
            if (isValidNumber(usernames)) {
                MmkvStore.putString(SpKeys.KEY_USER_NAME, usernames);
            }
            if (isValidNumber(firstname)) {
                MmkvStore.putString(SpKeys.KEY_FIRST_NAME, firstname);
            }
            MmkvStore.putInt(StringCipher.decode(new byte[]{}, 252),1);
            LogUtil.d(StringCipher.decode(new byte[]{}, 212), StringDecoder.decode(new byte[]{}, 161));
            SdkManager.getInstance().reportLogin(thirdPlatType, accountId, 0);

            // This fires before the boolean below is written, so a callback that reads that stored
            // flag still sees its old value.
            if (finishCallback != null) {
                finishCallback.onFinish();
                LogUtil.d(StringDecoder.decode(new byte[]{}, 216), StringDecoder.decode(new byte[]{}, 159));
            }
            MmkvStore.putBoolean(StringDecoder.decode(new byte[]{}, 142), true);
        } catch (Throwable e) {
            // If storage or reporting throws, the error is printed and logged, and the later steps
            // such as the finish callback are skipped for this call.
            e.printStackTrace();
            String log = StringDecoder.decode(new byte[]{}, 229) + e;
            LogUtil.e(StringDecoder.decode(new byte[]{}, 149), log);
        }
    }

    public static void handleLoginResultFor(SdkChannelAdapter handleLoginResult, JSONObject jsonObject) {
        handleLoginResult.handleLoginResult(jsonObject);
    }

    /**
     * Returns false for null or empty input. If the string starts with a prefix constant, its
     * first character is removed and the rest must match one pattern; otherwise the whole string
     * must match another. String.matches requires the entire string to match, not just a part of
     * it.
     */
    private boolean isValidNumber(String changeStr) {
        boolean resultFlag = false;
        if (!TextUtils.isEmpty(changeStr)) {
            if (changeStr.startsWith(StringCipher.decode(new byte[]{}, 215))) {
                // substring(1) drops exactly one character, whatever the length of the prefix
                // constant.
                String substrinString = changeStr.substring(1, changeStr.length());
                if (substrinString.matches(StringDecoder.decode(new byte[]{}, 180))) {
                    resultFlag = true;
                }
            } else {
                if (changeStr.matches(StringDecoder.decode(new byte[]{}, 15))) {
                    resultFlag = true;
                }
            }
        }
        return resultFlag;
    }

    @Override
    public void pay(double amount, String orderId, int coinType, double virtualCoinAmount, int paymentType) {

    }

    @Override
    public void pay(double coinNum, double price, int type) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    
    }
}
