package app.info.model;

/**
 * The state of an order as the order book answers a query: whether the order is still active
 * (paid and not yet delivered) and the nonce it was stored under.
 */
public class SessionState {

    /**
     * Both fields are set once. In OrderManager's answers active is true exactly when the nonce is
     * non-null.
     */
    private final boolean active;
    private final String nonce;

    public SessionState(boolean active, String nonce) {
        this.active = active;
        this.nonce = nonce;
    }

    public boolean isActive() {
        return active;
    }

    public String getNonce() {
        return nonce;
    }
}
