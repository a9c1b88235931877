package com.vivounion.ic.channelunit.item;

import android.text.TextUtils;

/**
 * A channel read from an APK, or why none was read.
 */
public class ChannalInfo {
    private final String channel;
    public Exception mException;

    public ChannalInfo(String channel, Exception exception) {
        this.channel = channel;
        this.mException = exception;
    }

    public boolean isRight() {
        return mException == null && !TextUtils.isEmpty(channel);
    }

    public String getChannel() {
        // Returns an empty string, never null; use isRight to tell a real channel apart.
        return channel == null ? "" : channel;
    }
}
