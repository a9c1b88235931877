package app.tracking.core.util;

/**
 * A value kept in the key-value store: typeCode holds what its constructor is given, and
 * getTypeCode tells the value's kind as a fixed tag.
 */
public abstract class BaseValue {
    /**
     * Holds what subclass constructors pass; separate from getTypeCode's fixed tag.
     */
    public int typeCode;

    public abstract byte getTypeCode();
}
