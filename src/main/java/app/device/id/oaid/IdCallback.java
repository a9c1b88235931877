/*
 * Callback given to IdSdk.getId: it receives an IdResult wrapping the id, or an error message.
 */
package app.device.id.oaid;

public interface IdCallback {
    void onSuccess(IdResult idResult);

    void onError(String errorMsg);
}
