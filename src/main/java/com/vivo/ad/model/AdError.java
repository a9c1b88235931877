/*
 * Holds a failure's code, message, request id, token, show priority and ad id, filled by the
 * constructors or the setters. Only the code, message and request id can be read back.
 */
package com.vivo.ad.model;

// Why an ad request or preload failed: the SDK's code and message, the request, the ad's token and its show priority.
public class AdError {
    private int errorCode;
    private String errorMsg;
    private String requestId;
    private String token;
    private int[] showPriority;
    /**
     * Neither constructor sets this, so it stays null until setADID is called.
     */
    private String adId;

    public AdError(int errorCode, String errorMsg, String token, int[] showPriority) {
        // This shorter form leaves the request id null.
        this(errorCode, errorMsg, null, token, showPriority);
    }

    public AdError(int errorCode, String errorMsg, String requestId, String token, int[] showPriority) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.requestId = requestId;
        this.token = token;
        // The array reference is stored as passed, so later changes by the caller show through
        // here.
        this.showPriority = showPriority;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setShowPriority(int[] showPriority) {
        this.showPriority = showPriority;
    }

    public void setADID(String adId) {
        this.adId = adId;
    }
}
