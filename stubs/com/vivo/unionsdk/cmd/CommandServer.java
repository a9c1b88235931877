// Stands in for vivo's game service (an APK of vivo's, not available): a local ExecuteServiceAIDL that
// takes the commands the SDK sends and answers through the callbacks the SDK registered: a login result
// with the account a test signed in (a cancel without one), an exit confirm, a sign-out, a pay result that is
// always unpaid, and the status 0 for a verification request. It also knows the app
// type the service has on record for a package: -1 (unknown) for an absent package and 1 (a game) otherwise.
package com.vivo.unionsdk.cmd;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.vivo.plugin.aidl.ExecuteServiceAIDL;
import com.vivo.plugin.aidl.IAccountCallBack;
import com.vivo.plugin.aidl.IClient;
import com.vivo.plugin.aidl.IPayAndRechargeCallBack;
import com.vivo.plugin.aidl.ISinglePayCallBack;

import org.json.JSONObject;

public class CommandServer extends ExecuteServiceAIDL.Stub {
    private static final String TAG = "GameServiceStandIn";
    private static CommandServer instance;
    private final Context context;

    private IAccountCallBack accountCallBack;
    private IPayAndRechargeCallBack payCallBack;
    private ISinglePayCallBack singlePayCallBack;
    private IClient client;

    private String[] account;
    private boolean abilitiesOffered;

    private CommandServer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CommandServer getInstance(Context context) {
        if (instance == null) {
            instance = new CommandServer(context);
        }
        return instance;
    }

    public int getAppType(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    // The account the service signs in with, as a test sets it (null: the user cancels the login).
    public void setAccount(String userName, String openId, String sign) {
        account = userName == null ? null : new String[]{userName, openId, sign};
    }

    // Whether the service offers the abilities the SDK asks about (a test sets it; none by default).
    public void setAbilitiesOffered(boolean offered) {
        abilitiesOffered = offered;
    }

    @Override
    public void registerCallBack(String pkg, IAccountCallBack accountCallBack, IPayAndRechargeCallBack payCallBack, int orientation,
            ISinglePayCallBack singlePayCallBack) {
        this.accountCallBack = accountCallBack;
        this.payCallBack = payCallBack;
        this.singlePayCallBack = singlePayCallBack;
    }

    @Override
    public void registerClient(IClient client, String pkg, int sdkVersion, int platformVersion, int versionCode) {
        this.client = client;
    }

    @Override
    public void registerProcessDeath(IBinder token, String pkg) {
    }

    @Override
    public boolean checkApkAbility(String pkg, String ability, String extra) {
        return abilitiesOffered;
    }

    @Override
    public void doCommand(int code, String json, String pkg, int versionCode) throws RemoteException {
        Log.i(TAG, "command " + code + " from " + pkg + ": " + json);
        JSONObject args;
        try {
            args = new JSONObject(json);
        } catch (Exception e) {
            args = new JSONObject();
        }
        switch (code) {
            case 20025:
                onJump(args.optInt("jumpType"), args);
                break;
            case 20013:
                // the account is signed out
                answer(50003, new JSONObject());
                break;
            case 20026:
                JSONObject status = new JSONObject();
                try {
                    status.put("state", "verify").put("code", "0");
                } catch (Exception e) {
                    // not reached: the values are plain strings
                }
                answer(50202, status);
                break;
            case 20027:
                answer(50203, args);
                break;
            default:
                break;
        }
    }

    private void onJump(int jumpType, JSONObject args) throws RemoteException {
        switch (jumpType) {
            case 2:
                if (accountCallBack == null) {
                    return;
                }
                if (account == null) {
                    accountCallBack.loginCancel();
                } else {
                    accountCallBack.loginResult(account[0], account[1], account[2]);
                }
                break;
            case 31:
                answer(50001, new JSONObject());
                break;
            case 3:
            case 27:
            case 39:
            case 45:
                String transNo = args.optString("transNo", args.optString("cpOrderNumber"));
                if (singlePayCallBack != null) {
                    singlePayCallBack.payResult(transNo, false, "-1", null, null);
                } else if (payCallBack != null) {
                    payCallBack.payResult(transNo, false, "-1", null, null);
                }
                break;
            default:
                break;
        }
    }

    private void answer(int code, JSONObject args) throws RemoteException {
        if (client != null) {
            client.doCommandCallback(code, args.toString());
        }
    }
}
