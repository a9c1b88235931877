/*
 * Abstract holder keeping a payload object with its size, a type id, a type code and a boolean
 * flag, all set by the constructor and left public.
 */
package app.tracking.core.util;

public abstract class TypedValue2 extends BaseValue {
    public Object payload;
    public int size;
    public int typeId;
    public boolean flag;

    public TypedValue2(int typeId, int typeCode, Object payload, int size, boolean flag) {
        this.typeId = typeId;
        this.typeCode = typeCode;
        this.payload = payload;
        this.size = size;
        this.flag = flag;
    }
}
