/*
 * Calls that every SDK client answers. It is the type of the registry's proxy client and of the
 * clients that IClientPolicy creates, so the public API works the same whichever client is behind
 * the proxy. Nearly every call is void and reports through the callback or handler passed in;
 * getUserInfo and getVersion are the only ones that return a value.
 */
package com.vivo.unionsdk.open.shared;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.config.CallParams;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.FillRealNameCallback;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.SecretaryHandler;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VibrateStatusCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoCallback;
import com.vivo.unionsdk.open.VivoCommunityCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.template.SdkCall;

import java.util.List;
import java.util.Map;

/**
 * What an SDK client does; the public calls reach it through a proxy that holds them until it is ready.
 */
public interface ISdkClient {
    /**
     * Takes the options already flattened to strings, plus two separate listeners: SdkInitCallback
     * for the finish signal and the game's own InitCallback.
     */
    void initSdk(Context context, String appId, Map<String, String> params, SdkInitCallback sdkInitCallback, InitCallback initCallback);

    void login(Activity activity);

    void exit(Activity activity, VivoExitCallback callback);

    void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);

    /**
     * Takes the payV2 arguments plus an int mode.
     */
    void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int mode);

    void payForGame(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);

    void payWithhold(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback);

    void paySign(Activity activity, SignPayInfo payInfo, SignPayResultCallback callback);

    /**
     * Identified by the trans number on VivoRechargeInfo, and it reports through the same
     * VivoPayCallback type as the pay calls.
     */
    void recharge(Activity activity, VivoRechargeInfo rechargeInfo, VivoPayCallback callback);

    void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback);

    void fillRealNameInfo(Activity activity, FillRealNameCallback callback);

    /**
     * Returns CallParams directly instead of through a callback, with a reason string as the only
     * argument.
     */
    CallParams getUserInfo(String reason);

    void jumpTo(VivoConstants.JumpType jumpType);

    void jumpGameCenter(Activity activity);

    /**
     * Takes no callback of its own, unlike the pay calls.
     */
    void queryOrderResult(String orderNo);

    void queryVibrateStatus(VibrateStatusCallback callback);

    /**
     * Account events reach the game only through the callback registered here, since login itself
     * returns nothing.
     */
    void registerAccountCallback(Activity activity, VivoAccountCallback callback);

    void registerOrderResultEventHandler(Context context, MissOrderEventHandler handler);

    void registerSecretaryHandler(Context context, SecretaryHandler handler);

    void reportOrderComplete(List<String> transNos, boolean isFinal);

    void requestCommunityInfo(VivoCommunityCallback callback);

    /**
     * The callback comes before the activity here, unlike the other calls that take an activity.
     */
    void doAuthentication(AuthenticCallback callback, Activity activity, String type);

    /**
     * The generic path for calls by name: SdkCall.call passes itself here through the proxy.
     */
    void doCall(SdkCall call);

    void getChannelInfo(ChannelInfoCallback callback);

    void onCrash(Throwable t);

    /**
     * Reached from VivoUnionSDK.onPrivacyAgreed with the caller's context.
     */
    void onPrivacyAgreed(Context context);

    /**
     * Takes role and server as separate strings, whereas reportRoleInfo takes them bundled in
     * VivoRoleInfo.
     */
    void registerLoginInfo(Activity activity, String roleId, String roleName, String serverId, String serverName);

    /**
     * Synchronous; returns the client's version string.
     */
    String getVersion();

    void sendCommand(Context context, String command, String data, VivoCallback callback);

    void gameVibrate(int effectId);

    void cancelVibrate();

    void showCoolLight(int level);

    void reportRoleInfo(VivoRoleInfo roleInfo);

    void reset();
}
