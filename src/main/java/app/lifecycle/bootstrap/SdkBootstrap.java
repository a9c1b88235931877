/*
 * Static hooks that forward the game activity's lifecycle to the SDK. onActivityStartHook records
 * the activity in SdkManager, tells the registered download event listener and then shows the
 * consent gate, while onActivityPreCreate and dispatchActivityDestroyed only log and forward
 * resume and pause to that listener. Every forward checks ServiceRegistry.downloadEventListener
 * for null, since no listener may be registered. The intent and result hooks only log.
 */
package app.lifecycle.bootstrap;

import android.app.Activity;
import android.content.Intent;

import com.galdavik.views.PrivicyHelper;

import analytics.model.Logger;
import app.agreement.AgreementCallback;
import app.agreement.AgreementManager;
import app.ad.report.AdDataUtil;
import app.cdkey.dialog.GameManager;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceRegistry;

/**
 * Passes the game activity's lifecycle on to the SDK's parts.
 */
public final class SdkBootstrap {

    /**
     * Only static hooks, so there are no instances.
     */
    private SdkBootstrap() {
    }

    /**
     * The game activity was created.
     */
    public static void onActivityStartHook(Activity activity) {
        // Set before the gate, so SdkManager.getActivity returns this activity while the dialog is
        // up; SdkManager's destroy callback clears it again.
        SdkManager.getInstance().activity = activity;
        Logger.logDebug("SdkBootstrap", "create " + activity.getClass().getName());
        if (ServiceRegistry.downloadEventListener != null) {
            ServiceRegistry.downloadEventListener.onActivityCreated(activity);
        }
        // showPrivacyGate runs on each call, so a recreated activity passes through it again.
        showPrivacyGate(activity);
    }

    /**
     * Before the game goes on: the agreement screen when ConfigVigame.xml sets AgreementGate to 1
     * (declining closes the game), else the privacy dialog (its exit button closes the game); once
     * accepted, the ad switches are reported.
     */
    private static void showPrivacyGate(final Activity activity) {
        // Comparing from the literal side means a missing AgreementGate value (null) falls through
        // to the privacy dialog.
        if ("1".equals(GameManager.getInstance().getConfigVigameValue("AgreementGate"))) {
            AgreementManager.show(activity, 0, new AgreementCallback() {
                @Override
                public void onAgree() {
                    Logger.logDebug("SdkBootstrap", "agreement accepted");
                    // Ad switches are reported only after consent, with the same two true flags on
                    // both paths.
                    AdDataUtil.reportSwitches(true, true);
                }

                @Override
                public void onDecline() {
                    // Declining finishes this activity.
                    activity.finish();
                }
            });
        } else {
            new PrivicyHelper(activity).setConfirmClickListener(new PrivicyHelper.OnSweetClickListener() {
                @Override
                public void onClick() {
                    AdDataUtil.reportSwitches(true, true);
                }
            }).setCancelClickListener(new PrivicyHelper.OnSweetClickListener() {
                @Override
                public void onClick() {
                    activity.finish();
                }
            }).check();
        }
    }

    /**
     * The game activity was resumed.
     */
    public static void onActivityPreCreate(Activity activity) {
        Logger.logDebug("SdkBootstrap", "resume " + activity.getClass().getName());
        if (ServiceRegistry.downloadEventListener != null) {
            ServiceRegistry.downloadEventListener.onActivityResumed(activity);
        }
    }

    /**
     * The game activity was paused.
     */
    public static void dispatchActivityDestroyed(Activity activity) {
        Logger.logDebug("SdkBootstrap", "pause " + activity.getClass().getName());
        if (ServiceRegistry.downloadEventListener != null) {
            ServiceRegistry.downloadEventListener.onActivityPaused(activity);
        }
    }

    /**
     * Only logs; the intent is not handed on.
     */
    public static void dispatchActivityNewIntent(Activity activity, Intent intent) {
        Logger.logDebug("SdkBootstrap", "new intent " + intent);
    }

    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.logDebug("SdkBootstrap", "result " + requestCode + "/" + resultCode);
    }
}
