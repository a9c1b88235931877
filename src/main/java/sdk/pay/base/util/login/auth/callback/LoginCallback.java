package sdk.pay.base.util.login.auth.callback;

/**
 * The account flow's answers: a step (open), the signed-in account, or that a login dialog is due.
 */
public interface LoginCallback {
    /**
     * AccountHelper passes the SDK's logout code here unchanged.
     */
    void open(int code);

    void onEventData(String userName, String openId, String authToken);

    void onShowDialog();
}
