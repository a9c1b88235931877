package com.vivounion.ic.channelreader;

import com.leon.channel.reader.ChannelReader;
import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;

/**
 * Reads a channel written as an ID-value pair into the APK Signing Block (V2 signing). The format is
 * the channel tool's (VasDolly); its reader does the parsing.
 */
public class V2ChannelReader {

    public static ChannalInfo readChannl(File apk, String packageName) {
        try {
            // A failed read is kept as the result's exception instead of being thrown; check
            // isRight.
            return new ChannalInfo(ChannelReader.getChannelByV2(apk), null);
        } catch (Exception e) {
            return new ChannalInfo(null, e);
        }
    }
}
