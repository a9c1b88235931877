/*
 * Callback pair through which the agreement flow reports whether the user agreed or declined.
 */
package app.agreement;

public interface AgreementCallback {
    void onAgree();
    void onDecline();
}
