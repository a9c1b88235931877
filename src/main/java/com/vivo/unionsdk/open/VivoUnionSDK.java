package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * The game SDK's public calls. (This first version holds the calls' shapes only; the next commit of
 * issue 14 hands each call on to the SDK's client.)
 */
public class VivoUnionSDK {

    private VivoUnionSDK() {
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        initSdk(context, appId, debug, new VivoConfigInfo());
    }

    public static void initSdk(Context context, String appId, boolean debug, VivoConfigInfo configInfo) {
    }

    public static void onPrivacyAgreed(Context context) {
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
    }

    public static void login(Activity activity) {
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
    }

    public static void registerOrderResultEventHandler(Context context, MissOrderEventHandler handler) {
    }

    public static void queryMissOrderResult(String orderNo) {
    }

    public static void reportOrderComplete(List<String> transNos, boolean isFinal) {
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
    }
}
