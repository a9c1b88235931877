package app.pay.order;

/**
 * The lifecycle entry of the pay part: PaySdk under another name.
 */
public class ChargeManager {

    /**
     * Returns the same object as PaySdk.getPaySdk(), so both names share one state.
     */
    public static PaySdk getInstance() {
        return PaySdk.getPaySdk();
    }
}
