/*
 * One way of obtaining the OAID: isSupported reports availability, fetchOaid reports to the
 * callback.
 */
package app.device.id.oaid;

public interface OaidProvider {

    boolean isSupported();

    void fetchOaid(IdResultCallback callback);
}
