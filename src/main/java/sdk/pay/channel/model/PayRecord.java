package sdk.pay.channel.model;

/**
 * A paid order as the order book keeps it: the game's order no and the pay service's trans no.
 */
public class PayRecord {

    private final String orderNo;
    private final String transNo;

    /**
     * Private: records come only from Builder.
     */
    private PayRecord(String orderNo, String transNo) {
        this.orderNo = orderNo;
        this.transNo = transNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTransNo() {
        return transNo;
    }

    public static class Builder {
        /**
         * Unset numbers stay "", never null, unless a setter is given null.
         */
        private String orderNo = "";
        private String transNo = "";

        public Builder setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public Builder setTransNo(String transNo) {
            this.transNo = transNo;
            return this;
        }

        /**
         * Can be called again; each call makes a new record from the current values.
         */
        public PayRecord build() {
            return new PayRecord(orderNo, transNo);
        }
    }
}
