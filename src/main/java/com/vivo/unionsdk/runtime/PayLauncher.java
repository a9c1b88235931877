/*
 * Decides, for each pay or account jump request, whether the installed client app is new enough by
 * reading its version through Helpers.getAppVersionCode. It then sends a jump command to the
 * server, opens a client activity by URL, or hands the work to DeviceInfo. A request stores its
 * activity, pay info, callback and a payType code in fields; resetState clears them at the start
 * of each request and inside dispatchPay and notifyPayCancelled. Results arrive through
 * returnToClient, onPayFinished and onPayResumed, which pick an action from the stored payType.
 * The payRunning and jumpInProgress flags turn away repeat requests until resetFlags or a cancel
 * clears them.
 */
package com.vivo.unionsdk.runtime;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.config.CacheManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.remote.RemoteServiceClient;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.util.HashMap;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class PayLauncher {
    private final Context appContext;
    /**
     * -1 means no request; 0 opens the account center, 1 pays and 2 pays with a channel, as
     * dispatchPay and notifyPayCancelled switch on it.
     */
    private int payType = -1;
    private VivoPayInfo payInfo;
    private VivoPayCallback callback;
    private Activity activity;
    /**
     * Passed to payWithMode for payType 2; -1 when unset.
     */
    private int payChannel = -1;

    /**
     * Set by startJump and cleared by resetFlags or a payType 0 cancel; while true, startJump
     * returns early.
     */
    private boolean jumpInProgress;
    private boolean payRunning = false;
    /**
     * Set on a successful onPayFinished and consumed by the next onPayResumed, so the result is
     * dispatched once the caller resumes.
     */
    private boolean pendingResult = false;

    public PayLauncher(Context context) {
        // Version lookups and Toasts use the application context, so they do not depend on any
        // stored activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * The activity is stored first because returnToClient needs it to open the client page.
     * Example: version 3369 falls back and returns false; 3370 returns true.
     */
    public boolean checkLegacyPayVersion(Activity activity) {
        this.activity = activity;
        final int versionCode = Helpers.getAppVersionCode(activity, StringDecoder.decode(new byte[]{}, 58));
        if (versionCode < 3370) {
            returnToClient(0, true);
            return false;
        }
        return true;
    }

    public boolean checkPayVersion(Activity activity) {
        this.activity = activity;
        final int versionCode = Helpers.getAppVersionCode(activity, StringDecoder.decode(new byte[]{}, 132));
        if (versionCode < 4200) {
            returnToClient(0, true);
            return false;
        }
        return true;
    }

    /**
     * Unlike the other checks, this one stores nothing and never falls back; it only compares the
     * version with 5320.
     */
    public boolean supportsNewPayVersion(Context context) {
        return Helpers.getAppVersionCode(context, StringDecoder.decode(new byte[]{}, 80)) >= 5320;
    }

    public boolean startPayment(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int entryType) {
        resetState();
        pendingResult = false;
        // A repeat call while payRunning returns true without changing anything. canJumpForType
        // also returns true early, and payRunning stays false in that case.
        if (payRunning || canJumpForType(entryType)) {
            return true;
        }
        payRunning = true;
        payType = 1;
        this.activity = activity;
        this.payInfo = payInfo;
        this.callback = callback;
        int versionCode = Helpers.getAppVersionCode(appContext, StringDecoder.decode(new byte[]{}, 68));
        int apkMinVersion = -1;
        String apkMinVersionStr = CacheManager.getInstance().getConfig(StringDecryptor.decrypt(new byte[]{}, 240), "");
        // Both config values default to "", which gives apkMinVersion -1 and isForceJumpMode
        // false, since Boolean.parseBoolean("") is false.
        boolean isForceJumpMode = Boolean.parseBoolean(CacheManager.getInstance().getConfig(StringDecoder.decode(new byte[]{}, 234), ""));
        if (!TextUtils.isEmpty(apkMinVersionStr)) {
            try {
                apkMinVersion = Integer.parseInt(apkMinVersionStr);
            } catch (Exception e) {
                LOG.e(StringDecryptor.decrypt(new byte[]{}, 145), StringDecryptor.decrypt(new byte[]{}, 214), e);
            }
        }
        // An order number needs version 1800 or higher and withhold pay needs 2110 or higher;
        // otherwise the caller is sent back to the client page.
        if (payInfo != null && ((!TextUtils.isEmpty(payInfo.getCpOrderNo()) && versionCode < 1800)
                || payInfo.isWithHoldPay() && versionCode < 2110)) {
            returnToClient(0, true);
            return false;
        }

        // Example: entryType 1, version 300, device check true matches none of these and reaches
        // the final return true. Entry type 2, or a false device check, needs 600 or higher.
        if (
                (versionCode < 0)
                        || (entryType == 0 && versionCode < 9)
                        || (entryType == 2 && versionCode < 600)
                        || (!Helpers.isVivoMobile() && versionCode < 600)
                        || (!Helpers.isVivoMobile() && versionCode < apkMinVersion && isForceJumpMode)
        ) {
            returnToClient(0, true);
            LOG.i(StringDecryptor.decrypt(new byte[]{}, 9), StringDecryptor.decrypt(new byte[]{}, 71));
            return false;
        }

        // At 600 or higher the server handles the pay through a jump command. payRunning stays set
        // until a reset clears it.
        if (versionCode >= 600) {
            LOG.i(StringDecoder.decode(new byte[]{}, 60), StringDecoder.decode(new byte[]{}, 20));
            sendJumpCommand(activity);
            return false;
        }

        // The stored activity, payInfo and callback stay in place for a later dispatchPay with
        // payType 1.
        LOG.i(StringDecryptor.decrypt(new byte[]{}, 155), StringDecryptor.decrypt(new byte[]{}, 83));
        return true;
    }

    /**
     * Each of the three ability checks asks CommandClient about one key and differs from the
     * others only in that key.
     */
    public boolean hasPayAbility() {
        return CommandClient.getInstance().checkApkAbility(StringDecryptor.decrypt(new byte[]{}, 52));
    }

    public boolean hasCashierAbility() {
        return CommandClient.getInstance().checkApkAbility(StringDecryptor.decrypt(new byte[]{}, 112));
    }

    public boolean hasWithholdAbility() {
        return CommandClient.getInstance().checkApkAbility(StringDecryptor.decrypt(new byte[]{}, 221));
    }

    public void onPayResumed() {
        LOG.i(StringDecryptor.decrypt(new byte[]{}, 224), StringDecryptor.decrypt(new byte[]{}, 235) + payType + StringDecoder.decode(new byte[]{}, 82) + pendingResult);
        // The flag is cleared whether or not it was set, so a second resume does not dispatch
        // again.
        if (pendingResult) {
            dispatchPay();
        }
        pendingResult = false;
    }

    private void sendJumpCommand(Activity activity) {
        // Command code 25 with no extra data, sent under the calling app's package name.
        JumpCommand command = new JumpCommand(activity, 25, null);
        CommandClient.getInstance().sendCommandToServer(activity.getPackageName(), command);
    }

    private void dispatchPay() {
        LOG.i(StringDecoder.decode(new byte[]{}, 136), StringDecoder.decode(new byte[]{}, 245) + payType);
        // Returning here skips resetState, so the stored request and payType remain.
        if (activity == null) {
            LOG.e(StringDecryptor.decrypt(new byte[]{}, 102), StringDecryptor.decrypt(new byte[]{}, 182));
            return;
        }
        switch (payType) {
            case 1:
                DeviceInfo.getInstance().pay(activity, payInfo, callback);
                break;
            case 0:
                DeviceInfo.getInstance().openAccountCenter(activity);
                break;
            case 2:
                DeviceInfo.getInstance().payWithMode(activity, payInfo, callback, payChannel);
                break;
        }
        // A payType of -1 matches no case, so only the reset runs.
        resetState();
    }

    // Called when a session with the game service starts. The pay checks read the installed
    // versions when they run, so there is nothing to fetch ahead.
    public void preload() {
    }

    /**
     * pendingResult is left alone; the guard flags are cleared only when the version lookup gives
     * zero or less.
     */
    private void resetState() {
        payType = -1;
        payInfo = null;
        callback = null;
        payChannel = -1;
        activity = null;
        int versionCode = Helpers.getAppVersionCode(appContext, StringDecryptor.decrypt(new byte[]{}, 171));
        if (versionCode <= 0) {
            resetFlags();
        }
    }

    /**
     * Example: entryType 0 at version 9 with the device check true gives true; version 600 or a
     * negative version gives false.
     */
    private boolean canJumpForType(int entryType) {
        int versionCode = Helpers.getAppVersionCode(appContext, StringDecoder.decode(new byte[]{}, 203));
        if (versionCode < 0) {
            return false;
        }
        return entryType == 0 && versionCode < 600 && versionCode >= 9 && Helpers.isVivoMobile();
    }

    /**
     * Same version window as canJumpForType without the entry type: 0 to 599 with the device check
     * true.
     */
    private boolean isLegacyVivoDevice() {
        int versionCode = Helpers.getAppVersionCode(appContext, StringDecoder.decode(new byte[]{}, 68));
        if (versionCode < 0) {
            return false;
        }
        return versionCode < 600 && Helpers.isVivoMobile();
    }

    /**
     * pendingResult is not touched here; onPayResumed handles that flag.
     */
    public void resetFlags() {
        jumpInProgress = false;
        payRunning = false;
    }

    public boolean startJump(Activity activity, int type) {
        LOG.i(StringDecryptor.decrypt(new byte[]{}, 111), StringDecryptor.decrypt(new byte[]{}, 45) + type + StringDecryptor.decrypt(new byte[]{}, 142) + activity);
        resetState();
        pendingResult = false;
        if (jumpInProgress || isLegacyVivoDevice()) {
            return true;
        }
        jumpInProgress = true;
        // payType 0 makes a later dispatchPay open the account center rather than pay.
        payType = 0;
        this.activity = activity;
        final int versionCode = Helpers.getAppVersionCode(appContext, StringDecoder.decode(new byte[]{}, 208));
        String minVersion = CacheManager.getInstance().getConfig(StringDecoder.decode(new byte[]{}, 137), "");
        boolean isForceCheck = Boolean.parseBoolean(CacheManager.getInstance().getConfig(StringDecryptor.decrypt(new byte[]{}, 217), ""));
        int apkMinVersion = -1;
        if (!TextUtils.isEmpty(minVersion)) {
            try {
                apkMinVersion = Integer.parseInt(minVersion);
            } catch (Exception e) {
                LOG.e(StringDecryptor.decrypt(new byte[]{}, 236), StringDecryptor.decrypt(new byte[]{}, 141), e);
            }
        }

        // Same limits as startPayment, without the order number and withhold checks.
        if ((versionCode < 0)
                || (type == 0 && versionCode < 9)
                || (type == 2 && versionCode < 600)
                || (!Helpers.isVivoMobile() && versionCode < 600)
                || (!Helpers.isVivoMobile() && versionCode < apkMinVersion && isForceCheck)) {
            returnToClient(0, true);
            LOG.i(StringDecoder.decode(new byte[]{}, 174), StringDecoder.decode(new byte[]{}, 46));
            return false;
        }

        if (versionCode < 600) {
            LOG.i(StringDecryptor.decrypt(new byte[]{}, 206), StringDecryptor.decrypt(new byte[]{}, 165));
            return true;
        }

        // At 600 or higher the jump goes to the server as command 25, and the method returns false
        // with jumpInProgress still set.
        if (versionCode >= 600) {
            LOG.i(StringDecryptor.decrypt(new byte[]{}, 92), StringDecoder.decode(new byte[]{}, 2));
            sendJumpCommand(activity);
        }
        return false;
    }

    /**
     * No guard flag is checked or set here. Any of the four conditions below forces a jump.
     * Example: cashierMode with version 1200 jumps; version 2000 without cashierMode does not jump
     * and returns true.
     */
    public boolean tryJumpToClient(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback, int entryType, int payChannel, boolean cashierMode) {
        resetState();
        pendingResult = false;
        final int versionCode = Helpers.getAppVersionCode(appContext, StringDecryptor.decrypt(new byte[]{}, 209));
        LOG.i(StringDecoder.decode(new byte[]{}, 167), StringDecoder.decode(new byte[]{}, 41) + versionCode);
        boolean shouldJump = false;
        if (payInfo != null && !TextUtils.isEmpty(payInfo.getCpOrderNo()) && versionCode < 1800) {
            shouldJump = true;
        }
        if (versionCode < 21) {
            shouldJump = true;
        }
        if (versionCode < 600 && !Helpers.isVivoMobile()) {
            shouldJump = true;
        }
        if (cashierMode && versionCode < 1500) {
            shouldJump = true;
        }
        // The jump starts from DeviceInfo's current activity, not the argument. If that is null,
        // nothing is stored and true is returned even when shouldJump is set.
        Activity top = DeviceInfo.getInstance().getCurrentActivity();
        if (shouldJump && top != null) {
            // These fields are stored only when jumping, so dispatchPay can later run payWithMode.
            payType = 2;
            this.activity = activity;
            this.payInfo = payInfo;
            this.callback = callback;
            this.payChannel = entryType;
            HashMap<String, String> params = new HashMap<>();
            // Code 26 and a true flag are added as query parameters to the client URL.
            params.put(StringDecryptor.decrypt(new byte[]{}, 245), String.valueOf(26));
            params.put(StringDecoder.decode(new byte[]{}, 68), String.valueOf(true));
            JumpUtils.jumpToClientActivity(top, UrlHelpers.appendParams(StringDecoder.decode(new byte[]{}, 38), params), appContext.getPackageName(), null);
            return false;
        }
        LOG.w(StringDecryptor.decrypt(new byte[]{}, 84), StringDecoder.decode(new byte[]{}, 253) + shouldJump + StringDecoder.decode(new byte[]{}, 86) + top);
        return true;
    }

    public void returnToClient(int errorCode, boolean cashierMode) {
        // With no stored activity nothing is done: no jump, no cancel and no dispatch.
        if (activity == null) {
            LOG.e(StringDecryptor.decrypt(new byte[]{}, 75), StringDecryptor.decrypt(new byte[]{}, 179));
            return;
        }
        boolean finishing = activity.isFinishing();
        LOG.i(StringDecryptor.decrypt(new byte[]{}, 195), StringDecryptor.decrypt(new byte[]{}, 62) + errorCode + StringDecryptor.decrypt(new byte[]{}, 123) + cashierMode + StringDecoder.decode(new byte[]{}, 34) + payType + StringDecoder.decode(new byte[]{}, 95) + finishing);
        // Only codes 0 and 101 on a live activity reopen the client page. Example: code 5 with
        // cashierMode false goes to dispatchPay with the stored payType.
        if (!finishing && (errorCode == 0 || errorCode == 101)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(new byte[]{}, 74), String.valueOf(26));
            params.put(StringDecoder.decode(new byte[]{}, 226), String.valueOf(cashierMode));
            JumpUtils.jumpToClientActivity(activity, UrlHelpers.appendParams(StringDecoder.decode(new byte[]{}, 17), params), appContext.getPackageName(), null);
        } else if (cashierMode) {
            notifyPayCancelled();
        } else {
            dispatchPay();
        }
    }

    public void onPayFinished(boolean success, boolean cancel, int errorCode) {
        LOG.i(StringDecoder.decode(new byte[]{}, 83), StringDecoder.decode(new byte[]{}, 246) + success + StringDecoder.decode(new byte[]{}, 34) + cancel + StringDecoder.decode(new byte[]{}, 139) + errorCode);
        // A cancel only notifies; any other failure dispatches and then records the failure time.
        // A cancel records nothing.
        if (!success) {
            if (cancel) {
                notifyPayCancelled();
            } else {
                dispatchPay();
            }
            if (!cancel) {
                com.vivo.unionsdk.SdkPreferences.getInstance(appContext).recordFailureTime(System.currentTimeMillis());
            }
        } else {
            // An immediate dispatch runs resetState, which nulls the activity. The dispatch that
            // onPayResumed later triggers then logs and returns at the null activity check.
            if (DeviceInfo.getInstance().getSessionState() instanceof RemoteServiceClient) {
                dispatchPay();
            }
            pendingResult = true;
        }
    }

    /**
     * Cancels are reported by payType. 0 sends a login callback and clears jumpInProgress. 1
     * delivers result -1 and clears payRunning. 2 delivers -1 and clears no flag, since
     * tryJumpToClient sets none. Each case also shows a short Toast.
     */
    private void notifyPayCancelled() {
        switch (payType) {
            case 0:
                DeviceInfo.getInstance().handleLoginCallback(StringDecoder.decode(new byte[]{}, 99));
                jumpInProgress = false;
                Toast.makeText(appContext, StringDecryptor.decrypt(new byte[]{}, 118), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                DeviceInfo.getInstance().deliverPayResult(-1, OrderResultInfo.fromOrderResultInfo(payInfo), callback);
                payRunning = false;
                Toast.makeText(appContext, StringDecryptor.decrypt(new byte[]{}, 137), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                DeviceInfo.getInstance().deliverPayResult(-1, OrderResultInfo.fromOrderResultInfo(payInfo), callback);
                Toast.makeText(appContext, StringDecoder.decode(new byte[]{}, 117), Toast.LENGTH_SHORT).show();
                break;
        }
        resetState();
    }
}
