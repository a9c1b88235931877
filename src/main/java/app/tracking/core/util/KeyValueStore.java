package app.tracking.core.util;

/**
 * The key-value store's contract for values it keeps as bytes.
 */
public final class KeyValueStore {

    /**
     * Not instantiable; it only holds the nested contract.
     */
    private KeyValueStore() {
    }

    /**
     * Turns a value's stored bytes back into the value; getName names the kind it reads.
     */
    public interface ValueConverter<T> {
        T decode(byte[] bytes, int offset, int length);

        String getName();
    }
}
