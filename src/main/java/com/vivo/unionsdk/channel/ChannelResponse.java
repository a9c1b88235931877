package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.net.DataModel;

/**
 * The server's answer on the APK's channel: whether it is valid and the channel to use.
 */
public class ChannelResponse extends DataModel {
    private String channel;
    private boolean enabled;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Success depends on the response code alone; the enabled flag is not considered.
     */
    public boolean isSuccess() {
        return getCode() == 200;
    }
}
