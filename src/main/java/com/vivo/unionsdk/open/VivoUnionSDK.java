/*
 * Static entry point for the game. initSdk sets the debug log flag and hands the context, app id
 * and options to the ActivityInfoRegistry singleton. Every other method looks up the registry's
 * proxy client again on each call and forwards its arguments unchanged. Results come back only
 * through the callbacks passed in, since none of these methods returns a value.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.client.loader.ActivityInfoRegistry;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;

import java.util.List;

/**
 * The game SDK's public calls. Each one goes to the SDK client through the registry's proxy, which
 * holds the calls until initSdk has loaded and started the client.
 */
public class VivoUnionSDK {

    private VivoUnionSDK() {
    }

    /**
     * Looked up on every call rather than cached, so each call goes to whatever proxy the registry
     * holds at that moment.
     */
    private static ISdkClient client() {
        return ActivityInfoRegistry.getInstance().getProxyClient();
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        // Default options: appType -1, privacy passed, self-check off and no init callback.
        initSdk(context, appId, debug, new VivoConfigInfo());
    }

    /**
     * configInfo is handed on as given, so a null one reaches the registry as null.
     */
    public static void initSdk(Context context, String appId, boolean debug, VivoConfigInfo configInfo) {
        // Set before the registry init, so logging during init already follows the flag; the flag
        // is static and shared by the whole process.
        LOG.DEBUG = debug;
        ActivityInfoRegistry.getInstance().init(context, appId, configInfo);
    }

    public static void onPrivacyAgreed(Context context) {
        client().onPrivacyAgreed(context);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        client().registerAccountCallback(activity, callback);
    }

    public static void login(Activity activity) {
        client().login(activity);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        client().payV2(activity, payInfo, callback);
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        client().exit(activity, callback);
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        client().getRealNameInfo(activity, callback);
    }

    public static void registerOrderResultEventHandler(Context context, MissOrderEventHandler handler) {
        client().registerOrderResultEventHandler(context, handler);
    }

    /**
     * The public name differs from the client method it forwards to, queryOrderResult.
     */
    public static void queryMissOrderResult(String orderNo) {
        client().queryOrderResult(orderNo);
    }

    public static void reportOrderComplete(List<String> transNos, boolean isFinal) {
        client().reportOrderComplete(transNos, isFinal);
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        client().getChannelInfo(callback);
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        client().reportRoleInfo(roleInfo);
    }
}
