/*
 * Parses a packet in the constructor and keeps the results for the getters. The fields are set
 * only after every length has checked out. A rejected packet therefore leaves the header and the
 * byte arrays null and the numbers at 0, and a null getHeader() marks the rejection.
 */
package com.vivo.secboxsdk.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads the wire form written by {@link EncryptedPacket#toBytes()}. A packet whose lengths do not
 * add up has no header and no payload.
 */
public class PacketParser {
    private CryptoHeader header;
    private byte[] payload;
    private byte[] iv;
    private byte[] encryptedKey;
    private int flags;
    private int sequence;
    private int checksum;

    public PacketParser(byte[] packet) {
        // Anything shorter than the fixed 20 bytes cannot hold a header, so it is rejected at
        // once.
        if (packet == null || packet.length < EncryptedPacket.FIXED_SIZE) {
            return;
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(packet);
            // The stated length must equal the array's length exactly, so a packet with extra or
            // missing bytes stops here.
            if (buffer.getInt() != packet.length) {
                return;
            }
            // Masking reads the 16-bit fields as unsigned, so 0xFFFF becomes 65535 rather than -1.
            int version = buffer.getShort() & 0xFFFF;
            int cipherType = buffer.getShort() & 0xFFFF;
            int packetFlags = buffer.getShort() & 0xFFFF;
            // Skips the 2-byte protocol code to reach the sequence.
            buffer.getShort();
            int packetSequence = buffer.getInt();
            int packetChecksum = buffer.getInt();
            String name = new String(read(buffer, buffer.getShort() & 0xFFFF), StandardCharsets.UTF_8);
            byte[] packetIv = read(buffer, buffer.getShort() & 0xFFFF);
            byte[] packetKey = read(buffer, buffer.getShort() & 0xFFFF);
            // The data length is a signed 4-byte int; read turns a negative or oversized value
            // into an underflow.
            byte[] data = read(buffer, buffer.getInt());
            // Bytes left over after the data mean the lengths do not add up, so the packet is
            // rejected.
            if (buffer.hasRemaining()) {
                return;
            }
            header = new CryptoHeader(name, version, cipherType);
            payload = data;
            iv = packetIv;
            encryptedKey = packetKey;
            flags = packetFlags;
            sequence = packetSequence;
            checksum = packetChecksum;
        } catch (BufferUnderflowException e) {
            header = null;
        }
    }

    private static byte[] read(ByteBuffer buffer, int length) {
        // The length is checked before allocating, so a huge stated length fails at once instead
        // of allocating that many bytes.
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return bytes;
    }

    public CryptoHeader getHeader() {
        return header;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    public int getFlags() {
        return flags;
    }

    public int getSequence() {
        return sequence;
    }

    public int getChecksum() {
        return checksum;
    }
}
