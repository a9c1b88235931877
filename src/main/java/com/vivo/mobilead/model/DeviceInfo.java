/*
 * Holds device identifiers and network details for requests as plain mutable fields, each with its
 * own getter and setter; nothing here fills them, checks them or keeps them in step with one
 * another.
 */
package com.vivo.mobilead.model;

// The device ids and details the SDK has read, kept for its requests.
public class DeviceInfo {
    /**
     * Every string field starts as null until its setter runs, and a setter stores whatever it is
     * given, null included.
     */
    private String androidId;
    private String imei;
    private String location;
    private String oaid;
    private String operatorName;
    private String providerId;
    /**
     * Unlike the strings, this starts at -1, so a reader sees -1 rather than 0 until
     * setServiceCode is called.
     */
    private int serviceCode = -1;
    private String serviceInfo;
    private String simOperator;
    /**
     * None of these fields is volatile and no method is synchronized, so writes made on one thread
     * are not guaranteed to be seen on another without outside ordering.
     */
    private String userAgent;

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public int getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(int serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(String serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public String getSimOperator() {
        return simOperator;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
