package sdk.pay.channel.support.account;

import android.app.Activity;
import android.app.Application;

import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.List;

import analytics.model.Logger;
import app.pay.order.OrderManager;
import app.pay.order.PaySdk;
import sdk.pay.base.util.login.auth.callback.LoginCallback;
import sdk.pay.channel.model.OrderInfo;
import sdk.pay.channel.model.QueryResult;

/**
 * The vivo account flow: registers the missed-order handler (the SDK holds calls until it has
 * started) and starts the game SDK (app id from the pay config "vivo_app_id"); signs the player in
 * through the SDK's account callback.
 */
public class AccountHelper {

    private static final String TAG = "AccountHelper";
    private static final AccountHelper INSTANCE = new AccountHelper();

    private String channelInfo = "";

    public static AccountHelper getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // The handler is registered before initSdk below.
        VivoUnionSDK.registerOrderResultEventHandler(application, new MissOrderEventHandler() {
            @Override
            public void process(List<OrderResultInfo> orders) {
                Logger.logDebug(TAG, "missed orders: " + orders);
                // Each missed order is reported twice: to OrderManager as a query result, paid
                // only when the result code is 0, and to PaySdk as a missing order.
                for (OrderResultInfo order : orders) {
                    OrderManager.getInstance().notifyQueryResult(new QueryResult(order.getResultCode() == 0),
                            new OrderInfo(order.getCpOrderNumber()));
                    // A price that isn't an integer is reported as amount 0, not dropped.
                    int amount = 0;
                    try {
                        amount = Integer.parseInt(order.getProductPrice());
                    } catch (NumberFormatException ignored) {
                    }
                    // The result code goes on as text, for example 0 as "0".
                    PaySdk.getPaySdk().onMissingOrder(String.valueOf(order.getResultCode()), order.getCpOrderNumber(),
                            order.getTransNo(), amount);
                }
            }
        });
        VivoUnionSDK.initSdk(application, PaySdk.getPaySdk().getConfigValue("vivo_app_id"), false);
    }

    /**
     * The channel the game SDK reported; it goes with the account flow's events.
     */
    public void setChannelInfo(String channelInfo) {
        // Starts as "" and is only read into the login log line.
        this.channelInfo = channelInfo;
    }

    /**
     * Registers the account callback: a login gives the account (onEventData), a cancelled login
     * asks for the login-required dialog (onShowDialog), a logout is a new step (open).
     */
    public void showLogin(Activity activity, final LoginCallback callback) {
        // Each call registers a new account callback with the given activity. callback must not be
        // null; it is used only when the SDK answers.
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String openId, String authToken) {
                // Logs the user name and channel at debug level.
                Logger.logDebug(TAG, "login " + userName + " (channel " + channelInfo + ")");
                callback.onEventData(userName, openId, authToken);
            }

            @Override
            public void onVivoAccountLogout(int code) {
                // The logout code is passed on as the step's code.
                callback.open(code);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                // A cancelled login only asks for the dialog; no account is passed on.
                callback.onShowDialog();
            }
        });
    }
}
