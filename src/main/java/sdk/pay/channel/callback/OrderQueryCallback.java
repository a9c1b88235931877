/*
 * Receives an order query's outcome together with the order it was about.
 */
package sdk.pay.channel.callback;

import sdk.pay.channel.model.OrderInfo;
import sdk.pay.channel.model.QueryResult;

public interface OrderQueryCallback {
    void handle(QueryResult result, OrderInfo orderInfo);
}
