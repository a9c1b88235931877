package com.vivo.secboxsdk.protocol;

/**
 * The header of an encrypted packet: the sender's name, the format version and the cipher type.
 */
public class CryptoHeader {
    /**
     * Values as read from the packet; version and cipher type are unsigned 16-bit.
     */
    private final String name;
    private final int version;
    private final int cipherType;

    public CryptoHeader(String name, int version, int cipherType) {
        this.name = name;
        this.version = version;
        this.cipherType = cipherType;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public int getCipherType() {
        return cipherType;
    }
}
