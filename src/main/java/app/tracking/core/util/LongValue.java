/*
 * Pairs a stored code with a long value, while getTypeCode always reports the constant 4.
 */
package app.tracking.core.util;

public class LongValue extends BaseValue {
    public long longValue;

    public LongValue(int sid, long l) {
        this.typeCode = sid;
        this.longValue = l;
    }

    @Override
    public byte getTypeCode() {
        return 4;
    }
}
