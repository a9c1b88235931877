// Stands in for com.leon.channel.reader.ChannelReader, the reader of VasDolly (Tencent), which is not
// served as a jar. It reads a channel written by VasDolly: in the APK signing block (V2, id
// 0x881155ff) or at the end of the zip comment (V1: channel bytes, 2-byte length, "ltlovezh").
package com.leon.channel.reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class ChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x881155ff;
    private static final byte[] V1_MAGIC = "ltlovezh".getBytes(StandardCharsets.UTF_8);

    public static String getChannelByV2(File apk) throws IOException {
        byte[] all = readAll(apk);
        ByteBuffer buf = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = findEocd(all);
        if (eocd < 0) {
            return null;
        }
        long cdOffset = buf.getInt(eocd + 16) & 0xffffffffL;
        if (cdOffset < 32 || !"APK Sig Block 42".equals(new String(all, (int) cdOffset - 16, 16, StandardCharsets.US_ASCII))) {
            return null;
        }
        long blockSize = buf.getLong((int) cdOffset - 24);
        int pos = (int) (cdOffset - blockSize - 8) + 8;
        int end = (int) cdOffset - 24;
        while (pos + 12 <= end) {
            long len = buf.getLong(pos);
            int id = buf.getInt(pos + 8);
            if (id == CHANNEL_BLOCK_ID) {
                return new String(all, pos + 12, (int) len - 4, StandardCharsets.UTF_8);
            }
            pos += 8 + (int) len;
        }
        return null;
    }

    public static String getChannelByV1(File apk) throws IOException {
        byte[] all = readAll(apk);
        int eocd = findEocd(all);
        if (eocd < 0) {
            return null;
        }
        int commentLength = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN).getShort(eocd + 20) & 0xffff;
        int end = eocd + 22 + commentLength;
        if (commentLength < V1_MAGIC.length + 2) {
            return null;
        }
        for (int i = 0; i < V1_MAGIC.length; i++) {
            if (all[end - V1_MAGIC.length + i] != V1_MAGIC[i]) {
                return null;
            }
        }
        int lenPos = end - V1_MAGIC.length - 2;
        int channelLength = ByteBuffer.wrap(all).order(ByteOrder.LITTLE_ENDIAN).getShort(lenPos) & 0xffff;
        return new String(all, lenPos - channelLength, channelLength, StandardCharsets.UTF_8);
    }

    private static int findEocd(byte[] all) {
        for (int i = all.length - 22; i >= Math.max(0, all.length - 22 - 0xffff); i--) {
            if (all[i] == 0x50 && all[i + 1] == 0x4b && all[i + 2] == 0x05 && all[i + 3] == 0x06) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readAll(File apk) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            byte[] all = new byte[(int) file.length()];
            file.readFully(all);
            return all;
        }
    }
}
