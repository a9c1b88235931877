package app.tracking.core.util;

public class IntValue extends BaseValue {
    /**
     * sid goes into typeCode; getTypeCode still returns the fixed tag 5.
     */
    public IntValue(int sid, double d) {
        this.typeCode = sid;
    }

    @Override
    public byte getTypeCode() {
        return 5;
    }
}
