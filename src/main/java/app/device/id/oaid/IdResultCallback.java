/*
 * Low-level callback that OaidProvider reports to; IdSdk.fetchId adapts it to IdCallback.
 */
package app.device.id.oaid;

public interface IdResultCallback {
    void onIdAvailable(String id);

    void onIdFailed(Exception e);
}
