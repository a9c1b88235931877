package com.vivounion.ic.channelreader;

import android.content.Context;

import com.vivo.unionsdk.channel.ChannelLoader;
import com.vivo.unionsdk.open.ChannelInfoCallback;

/**
 * Reads the channel again when the stored one is gone. The channel service's address is not known
 * in this build, so the channel comes from the installed APK itself.
 */
public class NetChannelReader {

    public static void getChannelInfo(Context context, String packageName, ChannelInfoCallback callback) {
        // The result reaches the caller through callback, not as a return value.
        ChannelLoader.readChannel(context, callback);
    }
}
