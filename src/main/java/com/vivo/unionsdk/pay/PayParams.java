/*
 * Holder of account id, channel id and token, set once by the constructor, with no setters.
 */
package com.vivo.unionsdk.pay;

/**
 * The signed-in account's session data that pay requests carry.
 */
public class PayParams {
    private final String accountId;
    private final String channelId;
    private final String token;

    /**
     * Values are stored as given, nulls included; a new session needs a new object.
     */
    public PayParams(String accountId, String channelId, String token) {
        this.accountId = accountId;
        this.channelId = channelId;
        this.token = token;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getToken() {
        return token;
    }
}
