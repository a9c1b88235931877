package com.vivounion.ic.channelreader;

import com.vivounion.ic.channelunit.item.ChannalInfo;

import java.io.File;

/**
 * Finds out where an APK carries its channel: 2 = in the APK Signing Block, 1 = in the zip comment,
 * 0 = nowhere.
 */
public class ChannelReaderUtil {

    public static int getMode(File apk, String packageName) {
        // The signing block is checked first, so an APK with a channel in both places reports 2.
        if (V2ChannelReader.readChannl(apk, packageName).isRight()) {
            return 2;
        }
        if (V1ChannelReader.readChannel(apk, packageName).isRight()) {
            return 1;
        }
        return 0;
    }

    // The channel wherever it is: the signing block first, then the zip comment.
    public static ChannalInfo readChannel(File apk, String packageName) {
        ChannalInfo info = V2ChannelReader.readChannl(apk, packageName);
        if (info.isRight()) {
            return info;
        }
        ChannalInfo v1 = V1ChannelReader.readChannel(apk, packageName);
        // If neither read has a channel, the V2 result is returned when its read threw, so that
        // error is reported. Otherwise the V1 result is returned.
        return v1.isRight() || info.mException == null ? v1 : info;
    }
}
