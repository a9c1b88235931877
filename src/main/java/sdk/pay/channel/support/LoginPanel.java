package sdk.pay.channel.support;

/**
 * The login-required panel's two answers.
 */
public class LoginPanel {

    /**
     * LoginDialog calls open for its login button and close for leaving.
     */
    public interface Listener {
        void open();

        void close();
    }
}
