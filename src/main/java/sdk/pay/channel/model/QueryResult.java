package sdk.pay.channel.model;

/**
 * Whether an order query found the order paid.
 */
public class QueryResult {

    private final boolean success;

    /**
     * AccountHelper sets success only when the SDK's result code is 0.
     */
    public QueryResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
