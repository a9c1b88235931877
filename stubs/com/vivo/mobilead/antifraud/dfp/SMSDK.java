// Stand-in for the device-fingerprint SDK's native library, which unscrambles the ids it stored with its own
// key. There is no native library here: the stored value is taken as it is.
package com.vivo.mobilead.antifraud.dfp;

public class SMSDK {
    public static String xx6(String stored, String name) {
        return stored;
    }
}
