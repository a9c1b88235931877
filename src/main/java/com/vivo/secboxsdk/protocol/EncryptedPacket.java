/*
 * Builds an encrypted packet from its parts and writes it in the wire form described above;
 * PacketParser reads that form back. The constructor fixes the content. Flags, sequence and
 * checksum are set afterwards and are 0 until then. toBytes sizes its buffer exactly, so the
 * returned array is the whole packet.
 */
package com.vivo.secboxsdk.protocol;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * An encrypted packet and its wire form (big-endian):
 * total length (4), version (2), cipher type (2), flags (2), protocol code 500 (2), sequence (4),
 * checksum (4), then name, IV and encrypted key each as length (2) + bytes, then data as length (4) + bytes.
 */
public class EncryptedPacket {
    public static final int PROTOCOL_CODE = 500;
    /**
     * The bytes before the name: 4+2+2+2+2+4+4 = 20, for the length, version, cipher type, flags,
     * protocol code, sequence and checksum.
     */
    static final int FIXED_SIZE = 20;

    private final String name;
    private final int version;
    private final int cipherType;
    private final byte[] data;
    private final byte[] iv;
    private final byte[] encryptedKey;
    private int flags;
    private int sequence;
    private int checksum;

    public EncryptedPacket(String name, int version, int cipherType, byte[] data, byte[] iv, byte[] encryptedKey) {
        // Null becomes empty so that toBytes can always take a length; such a part is written with
        // a length of zero.
        this.name = name == null ? "" : name;
        this.version = version;
        this.cipherType = cipherType;
        this.data = data == null ? new byte[0] : data;
        this.iv = iv == null ? new byte[0] : iv;
        this.encryptedKey = encryptedKey == null ? new byte[0] : encryptedKey;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] toBytes() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        // For example, a name "ab", a 16-byte IV, no key and 10 bytes of data give
        // 20+2+2+2+16+2+0+4+10 = 58.
        int size = FIXED_SIZE + 2 + nameBytes.length + 2 + iv.length + 2 + encryptedKey.length + 4 + data.length;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        // The length counts the whole packet, its own 4 bytes included; PacketParser rejects any
        // packet whose stated length differs from its real one.
        buffer.putInt(size);
        // The casts keep only the low 16 bits, so values above 65535 wrap around; the parser reads
        // these fields back as unsigned.
        buffer.putShort((short) version);
        buffer.putShort((short) cipherType);
        buffer.putShort((short) flags);
        buffer.putShort((short) PROTOCOL_CODE);
        buffer.putInt(sequence);
        buffer.putInt(checksum);
        buffer.putShort((short) nameBytes.length).put(nameBytes);
        buffer.putShort((short) iv.length).put(iv);
        buffer.putShort((short) encryptedKey.length).put(encryptedKey);
        buffer.putInt(data.length).put(data);
        return buffer.array();
    }
}
