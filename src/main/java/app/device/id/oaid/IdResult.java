/*
 * Wraps an OAID string that IdSdk passes to IdCallback.onSuccess.
 */
package app.device.id.oaid;

/**
 * Id获取回调结果封装类
 *
 */
public class IdResult {

    public String oaid;

    public IdResult(String oaid, boolean flag) {
        this.oaid = oaid;
    }

    /**
     * @return Oaid
     */
    public String getOaid() {
        return oaid;
    }
}
