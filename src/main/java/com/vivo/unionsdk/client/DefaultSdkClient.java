/*
 * Forwards nearly every ISdkClient call to the DeviceInfo singleton and reuses BaseSdkClient for
 * shared setup. initSdk runs the base initialization first and then initializes DeviceInfo with
 * the parsed config, but only in the configured process. registerOrderResultEventHandler makes the
 * same process check through isOtherProcess. getUserInfo is the one call that goes to the plugin
 * manager instead, and fillRealNameInfo is a deprecated no-op.
 */
package com.vivo.unionsdk.client;

import android.app.Activity;
import android.content.Context;

import com.vivo.sdkplugin.config.CallParams;
import com.vivo.sdkplugin.config.PluginManager;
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
import com.vivo.unionsdk.runtime.DeviceInfo;
import com.vivo.unionsdk.utils.LOG;

import java.util.List;
import java.util.Map;

import app.crypto.StringDecoder;

public class DefaultSdkClient extends BaseSdkClient {

    @Override
    public void cancelVibrate() {
        DeviceInfo.getInstance().cancelVibrate();
    }

    @Override
    public void exit(Activity activity, VivoExitCallback exitCallback) {
        DeviceInfo.getInstance().requestExit(activity, exitCallback);
    }

    @Override
    public void gameVibrate(int i) {
        DeviceInfo.getInstance().startGameVibrate(i);
    }

    @Override
    public void getRealNameInfo(Activity activity, VivoRealNameInfoCallback infoCallback) {
        DeviceInfo.getInstance().requestRealNameInfo(activity, infoCallback);
    }

    @Override
    public CallParams getUserInfo(String reason) {
        // Returns whatever entry PluginManager finds for the given key; no fallback or null check
        // is applied here.
        return PluginManager.getInstance().findEntry(reason);
    }

    @Override
    public void initSdk(Context context, String minVersion, Map<String, String> initParams, SdkInitCallback
            sdkCallback, InitCallback initCallback) {
        // The base call must run first: it fills configInfo and sets isOtherProcess, both read
        // below. It also throws when called off the main thread or with an empty minVersion.
        super.initSdk(context, minVersion, initParams, sdkCallback, initCallback);
        // In a secondary process only a debug message is logged, and DeviceInfo is left
        // uninitialized.
        if (isOtherProcess) {
            String tag = StringDecoder.decode(new byte[]{}, 129);
            String message = StringDecoder.decode(new byte[]{}, 240);
            LOG.d(tag, message);
            return;
        }
        // Receives the config already filled by the base call, so process name and app type
        // defaults are applied before DeviceInfo sees them.
        DeviceInfo.getInstance().init(context, minVersion, false, configInfo);
    }

    @Override
    public void jumpTo(VivoConstants.JumpType jumpType) {
        DeviceInfo.getInstance().jump(jumpType);
    }

    @Override
    public void login(Activity activity) {
        DeviceInfo.getInstance().openAccountCenter(activity);
    }

    @Override
    public void payForGame(Activity activity, VivoPayInfo payInfo, VivoPayCallback payCallback) {
        DeviceInfo.getInstance().payDirect(activity, payInfo, payCallback);
    }

    @Override
    public void payNowV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback payCallback, int mode) {
        // The mode value is passed through unchanged; any checking of it is left to DeviceInfo.
        DeviceInfo.getInstance().payWithOrderNoAndMode(activity, payInfo, payCallback, mode);
    }

    @Override
    public void paySign(Activity activity, SignPayInfo payInfo, SignPayResultCallback signPayResultCallback) {
        DeviceInfo.getInstance().signPay(activity, payInfo, signPayResultCallback);
    }

    @Override
    public void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback payCallback) {
        DeviceInfo.getInstance().payWithOrderNo(activity, payInfo, payCallback);
    }

    @Override
    public void payWithhold(Activity activity, VivoPayInfo payInfo, VivoPayCallback payCallback) {
        DeviceInfo.getInstance().payWithHold(activity, payInfo, payCallback);
    }

    @Override
    public void queryOrderResult(String orderNo) {
        DeviceInfo.getInstance().logout(orderNo);
    }

    @Override
    public void queryVibrateStatus(VibrateStatusCallback statusCallback) {
        DeviceInfo.getInstance().queryVibrateStatus(statusCallback);
    }

    @Override
    public void recharge(Activity activity, VivoRechargeInfo rechargeInfo, VivoPayCallback payCallback) {
        DeviceInfo.getInstance().recharge(activity, rechargeInfo, payCallback);
    }

    @Override
    public void registerAccountCallback(Activity activity, VivoAccountCallback accountCallback) {
        DeviceInfo.getInstance().addAccountCallback(activity, accountCallback);
    }

    @Override
    public void registerLoginInfo(final Activity activity, String roleId, String roleName, String serverId, String
            extra) {
        // Replaces the base version entirely, so the StateNotifier moves to states 3 and 4 do not
        // happen for this client.
        DeviceInfo.getInstance().registerLogin(activity, roleId, roleName, serverId, extra);
    }

    @Override
    public void registerOrderResultEventHandler(Context context, MissOrderEventHandler eventHandler) {
        // Skipped in a secondary process, matching initSdk, which leaves DeviceInfo uninitialized
        // there.
        if (isOtherProcess) {
            return;
        }
        DeviceInfo.getInstance().initMissOrderHandler(context, eventHandler);
    }

    @Override
    public void registerSecretaryHandler(Context context, SecretaryHandler secretaryHandler) {
        DeviceInfo.getInstance().registerSecretaryHandler(context, secretaryHandler);
    }

    @Override
    public void reportOrderComplete(List<String> completes, boolean result) {
        // Submits the completed order list exactly as given.
        DeviceInfo.getInstance().submitOrderList(completes);
    }

    @Override
    public void reportRoleInfo(VivoRoleInfo roleInfo) {
        DeviceInfo.getInstance().reportRoleInfo(roleInfo);
    }

    @Override
    public void requestCommunityInfo(VivoCommunityCallback communityCallback) {
        DeviceInfo.getInstance().requestCommunity(communityCallback);
    }

    @Override
    public void reset() {
        // Releases DeviceInfo state; the base reset does nothing.
        DeviceInfo.getInstance().release();
    }

    @Override
    public void sendCommand(Context context, String str, String str2, VivoCallback vivoCallback) {
        // Forwards the context, both strings and the callback unchanged.
        DeviceInfo.getInstance().invokeUnionCallback(context, str, str2, vivoCallback);
    }

    @Override
    public void showCoolLight(int i) {
        DeviceInfo.getInstance().showCoolLight(i);
    }

    @Override
    @Deprecated
    public void fillRealNameInfo(Activity activity, FillRealNameCallback fillRealNameCallback) {
    }
}
