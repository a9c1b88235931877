package com.vivo.unionsdk.net;

/**
 * A parsed server answer: its result code and what it carried.
 */
public class DataModel {
    /**
     * code is 0 and data is null until set; the type of data depends on the parser.
     */
    private int code;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
