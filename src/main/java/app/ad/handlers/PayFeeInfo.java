/*
 * Callback that reports a readiness flag together with a message.
 */
package app.ad.handlers;

public interface PayFeeInfo {
    void onResult(boolean ready, String message);
}
