package app.sdk.pay.order;

import app.pay.order.PaySdk;

/**
 * Switches of the pay part, from its config (the manifest's meta-data).
 */
public class PayEnvironment {

    /**
     * Whether a paid order is queried again 2 s later ("pay_order_query" 1).
     */
    public static boolean isOrderQueryEnabled() {
        // Only a value reading "1" enables the query; an integer meta-data 1 also reads as "1". An
        // absent key gives "", which leaves it off.
        return "1".equals(PaySdk.getPaySdk().getConfigValue("pay_order_query"));
    }
}
