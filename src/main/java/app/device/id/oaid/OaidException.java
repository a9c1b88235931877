/*
 * Unchecked exception built from either a message or a wrapped cause.
 */
package app.device.id.oaid;

public final class OaidException extends RuntimeException {

    public OaidException(String msg) {
        super(msg);
    }

    public OaidException(Throwable t) {
        super(t);
    }
}
