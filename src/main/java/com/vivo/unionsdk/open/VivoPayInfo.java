/*
 * Pay order the game fills through a nested Builder that writes into a single private instance.
 * The SDK side then sets the session fields (uid, token, push and withhold flags) directly, may
 * convert the amount with unitConvert, and flattens the order into a string map with toMapParams.
 * Parameters added through appendExtParams go into that map first, so a named field under the same
 * key replaces them.
 */
package com.vivo.unionsdk.open;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * One pay order as the game hands it to the SDK (amounts in fen).
 */
public class VivoPayInfo {
    private String productName;
    private String productDesc;
    private String cpOrderNo;
    private String notifyUrl;
    /**
     * Held as text, in fen, until unitConvert rewrites it in yuan.
     */
    private String orderAmount;
    private String vivoSignature;
    private String appId;
    private String extInfo;
    private String extUid;
    private String expireTime;
    private String transNo;
    private String cpAgreementNo;
    private String accessOpenid;
    private String uid;
    private String token;
    private boolean pushBySdk;
    private boolean withHoldPay;
    /**
     * Copied first into the toMapParams result; final but mutable, and shared through getExtraMap.
     */
    private final Map<String, String> extraMap = new HashMap<>();

    private VivoPayInfo() {
    }

    public static class Builder {
        /**
         * build returns this same object each time, so later setter calls still change the
         * instance already handed out.
         */
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setProductName(String productName) {
            info.productName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            info.productDesc = productDesc;
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            info.cpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            info.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            info.orderAmount = orderAmount;
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            info.vivoSignature = vivoSignature;
            return this;
        }

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            info.extInfo = extInfo;
            return this;
        }

        public Builder setExtUid(String extUid) {
            info.extUid = extUid;
            return this;
        }

        public Builder setExpireTime(String expireTime) {
            info.expireTime = expireTime;
            return this;
        }

        /**
         * A repeated key replaces the earlier value; null keys and values are stored as given.
         */
        public Builder appendExtParams(String key, String value) {
            info.extraMap.put(key, value);
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getCpAgreementNo() {
        return cpAgreementNo;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getAppId() {
        return appId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getExtUid() {
        return extUid;
    }

    public void setExtUid(String extUid) {
        this.extUid = extUid;
    }

    public String getAccessOpenid() {
        return accessOpenid;
    }

    /**
     * Returns the live map, so a caller's changes show up in later toMapParams results.
     */
    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    // Pay results come back keyed by the game's order number.
    public String getCallbackKey() {
        return cpOrderNo;
    }

    // A second account number: the game pays for an account of its own (extUid).
    public boolean hasSecondNum() {
        // Null and empty both count as having no second number.
        return !TextUtils.isEmpty(extUid);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPushBySdk(boolean pushBySdk) {
        this.pushBySdk = pushBySdk;
    }

    public void setWithHoldPay(boolean withHoldPay) {
        this.withHoldPay = withHoldPay;
    }

    public boolean isWithHoldPay() {
        return withHoldPay;
    }

    // Older game-service versions take the amount in yuan: fen / 100.
    public void unitConvert() {
        // A null or empty amount is left as is.
        if (TextUtils.isEmpty(orderAmount)) {
            return;
        }
        try {
            // movePointLeft(2) only shifts the decimal point: "600" becomes "6.00" and "5" becomes
            // "0.05", and toPlainString keeps exponent form out. A second call divides again,
            // turning "6.00" into "0.0600".
            orderAmount = new BigDecimal(orderAmount).movePointLeft(2).toPlainString();
        } catch (NumberFormatException e) {
            // not a number: left as it is
        }
    }

    public Map<String, String> toMapParams() {
        // Starting from a copy of extraMap lets named fields win on key clashes: an extra "appId"
        // is replaced when appId is set, but kept when appId is null.
        Map<String, String> map = new HashMap<>(extraMap);
        put(map, "productName", productName);
        put(map, "productDesc", productDesc);
        put(map, "cpOrderNumber", cpOrderNo);
        put(map, "notifyUrl", notifyUrl);
        put(map, "orderAmount", orderAmount);
        put(map, "vivoSignature", vivoSignature);
        put(map, "appId", appId);
        put(map, "extInfo", extInfo);
        // The key is lower-case "extuid", unlike the field name.
        put(map, "extuid", extUid);
        put(map, "expireTime", expireTime);
        put(map, "transNo", transNo);
        put(map, "cpAgreementNo", cpAgreementNo);
        put(map, "accessOpenid", accessOpenid);
        put(map, "uid", uid);
        put(map, "token", token);
        // Always written, as "true" or "false", unlike the fields above, which are skipped when
        // null.
        map.put("pushBySdk", String.valueOf(pushBySdk));
        return map;
    }

    /**
     * Skipping nulls means an absent field leaves no key, so any extra parameter under that key
     * stays.
     */
    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    @Override
    public String toString() {
        // Prints only five fields; the signature, token and uid are left out.
        return "VivoPayInfo{cpOrderNo=" + cpOrderNo + ", orderAmount=" + orderAmount + ", productName=" + productName
                + ", appId=" + appId + ", transNo=" + transNo + "}";
    }
}
