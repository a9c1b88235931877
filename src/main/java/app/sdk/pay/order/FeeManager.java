package app.sdk.pay.order;

import app.pay.order.PaySdk;

/**
 * The pay hub under another name.
 */
public class FeeManager {

    /**
     * Returns the same single instance as PaySdk.getPaySdk, so all state is shared.
     */
    public static PaySdk getPaySdk() {
        return PaySdk.getPaySdk();
    }
}
