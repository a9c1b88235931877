package com.vivounion.ic.channelreader;

import com.leon.channel.reader.ChannelReader;
import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;

/**
 * Reads a channel written into the APK's zip comment (V1 signing keeps the comment out of the signature).
 * The format is the channel tool's (VasDolly); its reader does the parsing.
 */
public class V1ChannelReader {

    public static ChannalInfo readChannel(File apk, String packageName) {
        try {
            // Never throws: any failure comes back in the result with no channel, and callers
            // check isRight.
            return new ChannalInfo(ChannelReader.getChannelByV1(apk), null);
        } catch (Exception e) {
            return new ChannalInfo(null, e);
        }
    }
}
