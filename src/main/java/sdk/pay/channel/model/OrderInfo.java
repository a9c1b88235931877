package sdk.pay.channel.model;

/**
 * An order a query answered about.
 */
public class OrderInfo {

    private final String orderId;

    /**
     * AccountHelper fills this with the SDK's CP order number.
     */
    public OrderInfo(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
