/*
 * Pairs a stored code with a boolean value, while getTypeCode always reports the constant 1.
 */
package app.tracking.core.util;

public class BooleanValue extends BaseValue {
    public boolean boolValue;

    public BooleanValue(int sid, boolean b) {
        this.typeCode = sid;
        this.boolValue = b;
    }

    @Override
    public byte getTypeCode() {
        return 1;
    }
}
