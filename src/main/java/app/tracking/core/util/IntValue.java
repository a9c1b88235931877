/*
 * Pairs a stored code with a double value, while getTypeCode always reports the constant 5.
 */
package app.tracking.core.util;

public class IntValue extends BaseValue {
    public double doubleValue;

    public IntValue(int sid, double d) {
        this.typeCode = sid;
        this.doubleValue = d;
    }

    @Override
    public byte getTypeCode() {
        return 5;
    }
}
