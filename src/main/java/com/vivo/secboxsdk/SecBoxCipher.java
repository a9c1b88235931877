/*
 * Wraps native AES and RSA calls into a byte-level packet format, and adds text, URL-query, map
 * and JSON helpers around it. Encryption runs from the public text and map methods through
 * encryptBytes into packEncrypted, which draws a fresh random IV, AES-encrypts the data with the
 * caller's key, RSA-encrypts that key and serializes the result as an EncryptedPacket. Most
 * results are then Base64-encoded with flag set 11. Decryption runs the other way: Base64
 * decoding, then decryptPacket checks the length and protocol code, parses header and payload, and
 * passes the payload and embedded IV to native AES. Failures surface as SecBoxCipherException with
 * a negative code; toJson and encryptToJson return empty or null instead.
 */
package com.vivo.secboxsdk;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.secboxsdk.util.UrlCodec;
import com.vivo.secboxsdk.util.SecLog;
import com.vivo.secboxsdk.util.DataUtils;
import com.vivo.secboxsdk.jni.SecBoxNative;
import com.vivo.secboxsdk.protocol.ByteUtils;
import com.vivo.secboxsdk.protocol.CryptoHeader;
import com.vivo.secboxsdk.protocol.EncryptedPacket;
import com.vivo.secboxsdk.protocol.PacketParser;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state apart from the shared singleton, so every operation takes its key as an
 * argument.
 */
public class SecBoxCipher {
    /**
     * Lazily created by getInstance; null until the first call.
     */
    private static SecBoxCipher instance;

    /**
     * The lock is taken only while the instance is still null. The second null check inside the
     * lock stops two threads that both saw null from each building a separate instance.
     */
    public static SecBoxCipher getInstance() {
        if (instance == null) {
            synchronized (SecBoxCipher.class) {
                if (instance == null) {
                    instance = new SecBoxCipher();
                }
            }
        }
        return instance;
    }

    /**
     * Public entry for raw packet decryption. A SecBoxCipherException from decryptPacket is logged
     * and rethrown with its original code. Any other throwable, such as a native failure, is
     * logged and rewrapped with code -1000.
     */
    public byte[] decryptBytes(byte[] data, byte[] key) throws SecBoxCipherException {
        try {
            return this.decryptPacket(data, key);
        }
        catch (SecBoxCipherException e) {
            final StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[0], 131));
            sb.append(e.getMessage());
            SecLog.e(StringDecoder.decode(new byte[0], 121), sb.toString());
            throw e;
        }
        catch (Throwable t) {
            final StringBuilder sb2 = new StringBuilder(StringDecoder.decode(new byte[0], 177));
            sb2.append(t.getMessage());
            SecLog.e(StringDecoder.decode(new byte[0], 9), sb2.toString());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * Encrypts the query part of a request body and returns the leading prefix joined with the
     * Base64 ciphertext by a format string. Error codes: -1 for empty input, -19 for a missing
     * prefix or no parameters, -26 for an unknown charset, -1000 for anything unexpected.
     */
    private String buildEncryptedBody(final String s, final byte[] array) throws SecBoxCipherException {
        if (TextUtils.isEmpty(s)) {
            throw new SecBoxCipherException(StringDecoder.decode(new byte[0], 130), -1);
        }
        String s2;
        // Only input containing the marker string is split. With limit 2, element 0 is the text
        // before the first separator match, so any later separators stay in the discarded second
        // half.
        if (!TextUtils.isEmpty(s) && s.contains(StringDecoder.decode(new byte[0], 0))) {
            s2 = s.split(StringDecoder.decode(new byte[0], 196), 2)[0];
        } else {
            s2 = null;
        }
        // Covers two cases: no marker, and a marker at the very start that leaves an empty prefix.
        if (TextUtils.isEmpty(s2)) {
            throw new SecBoxCipherException(StringDecryptor.decrypt(new byte[0], 105), -19);
        }
        // The whole string, not just the part after the prefix, is passed to the query parser. The
        // parameters are then re-serialized by buildQuery before encryption, so the plaintext is
        // the codec's canonical form rather than the caller's exact text.
        final Map<String, String> params = UrlCodec.parseQuery(s);
        if (params == null || params.size() == 0) {
            throw new SecBoxCipherException(StringDecoder.decode(new byte[0], 190), -19);
        }
        try {
            final byte[] encrypted = this.encryptBytes(UrlCodec.buildQuery(params).getBytes(StringDecoder.decode(new byte[0], 119)), array);
            // An empty ciphertext produces an empty string rather than an exception, so callers
            // must check for "" as well as catching the exception.
            if (encrypted == null || encrypted.length == 0) {
                return "";
            }
            // Base64 flags 11: URL_SAFE | NO_WRAP | NO_PADDING
            return String.format(StringDecoder.decode(new byte[0], 3), s2, Base64.encodeToString(encrypted, 11));
        }
        catch (UnsupportedEncodingException ex) {
            final StringBuilder sb = new StringBuilder(StringDecryptor.decrypt(new byte[0], 206));
            sb.append(ex.getMessage());
            SecLog.e(StringDecoder.decode(new byte[0], 102), sb.toString());
            throw new SecBoxCipherException(ex.getMessage(), ex, -26);
        }
        catch (SecBoxCipherException ex2) {
            final StringBuilder sb2 = new StringBuilder(StringDecryptor.decrypt(new byte[0], 184));
            sb2.append(ex2.getMessage());
            SecLog.e(StringDecryptor.decrypt(new byte[0], 41), sb2.toString());
            throw ex2;
        }
        catch (Throwable t) {
            final StringBuilder sb3 = new StringBuilder(StringDecryptor.decrypt(new byte[0], 7));
            sb3.append(t.getMessage());
            SecLog.e(StringDecoder.decode(new byte[0], 124), sb3.toString());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * Parses and decrypts one packet. Checks run in order, each with its own code: empty data or
     * key (-1), length under 12 (-20), protocol code not 500 (-21), missing header or name (-20),
     * missing payload (-23). Only the payload, the caller's key and the IV parsed from the packet
     * reach native AES.
     */
    private byte[] decryptPacket(final byte[] array, final byte[] array2) throws SecBoxCipherException {
        if (DataUtils.isEmpty(array) || DataUtils.isEmpty(array2)) {
            throw new SecBoxCipherException(StringDecryptor.decrypt(new byte[0], 111), -1);
        }
        final byte[] array3 = new byte[2];
        // Reading two bytes at offsets 10 and 11 needs at least 12 bytes. Without this check
        // arraycopy would throw, and decryptBytes would report that as -1000 instead of -20.
        if (array.length < 12) {
            throw new SecBoxCipherException(StringDecoder.decode(new byte[0], 68), -20);
        }
        // two-byte protocol code at offset 10 must be 500
        System.arraycopy(array, 10, array3, 0, 2);
        // ByteUtils turns the two bytes into an int; any value other than 500 is rejected and
        // appended to the error message.
        final int protocolCode = ByteUtils.bytesToInt(array3);
        if (protocolCode != 500) {
            final StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[0], 85));
            sb.append(protocolCode);
            sb.append(StringDecryptor.decrypt(new byte[0], 43));
            throw new SecBoxCipherException(sb.toString(), -21);
        }
        // The parser works on the full packet, including the 12 bytes already checked above.
        final PacketParser parser = new PacketParser(array);
        final CryptoHeader header = parser.getHeader();
        if (header == null) {
            SecLog.e(StringDecryptor.decrypt(new byte[0], 210), StringDecoder.decode(new byte[0], 14));
            throw new SecBoxCipherException(StringDecryptor.decrypt(new byte[0], 246), -20);
        }
        final String name = header.getName();
        if (TextUtils.isEmpty(name)) {
            SecLog.e(StringDecryptor.decrypt(new byte[0], 17), StringDecoder.decode(new byte[0], 212));
            throw new SecBoxCipherException(StringDecoder.decode(new byte[0], 233), -20);
        }
        final byte[] payload = parser.getPayload();
        if (payload == null) {
            SecLog.e(StringDecoder.decode(new byte[0], 208), StringDecryptor.decrypt(new byte[0], 31));
            throw new SecBoxCipherException(StringDecoder.decode(new byte[0], 95), -23);
        }
        // The argument order here (name, version, cipher type, data, IV, encrypted key) matches
        // the constructor call in packEncrypted, so both directions use the same field layout.
        final EncryptedPacket packet = new EncryptedPacket(name, header.getVersion(), header.getCipherType(), payload, parser.getIv(), parser.getEncryptedKey());
        packet.setFlags(parser.getFlags());
        packet.setSequence(parser.getSequence());
        packet.setChecksum(parser.getChecksum());
        // The AES key is the one supplied by the caller; the RSA-encrypted key carried in the
        // packet is not used to derive it here.
        return SecBoxNative.aesDecrypt(packet.getData(), array2, packet.getIv());
    }

    /**
     * Empty data or key is rejected with -1 before the try block, so that error reaches the caller
     * without being logged by this method's handlers.
     */
    public byte[] encryptBytes(final byte[] array, final byte[] array2) throws SecBoxCipherException {
        if (DataUtils.isEmpty(array) || DataUtils.isEmpty(array2)) {
            throw new SecBoxCipherException(StringDecoder.decode(new byte[0], 62), -1);
        }
        try {
            // Native or packing failures other than SecBoxCipherException are rewrapped with code
            // -1000.
            return this.packEncrypted(array, array2);
        }
        catch (SecBoxCipherException ex) {
            final StringBuilder sb = new StringBuilder(StringDecryptor.decrypt(new byte[0], 165));
            sb.append(ex.getMessage());
            SecLog.e(StringDecryptor.decrypt(new byte[0], 150), sb.toString());
            throw ex;
        }
        catch (Throwable t) {
            final StringBuilder sb2 = new StringBuilder(StringDecryptor.decrypt(new byte[0], 7));
            sb2.append(t.getMessage());
            SecLog.e(StringDecryptor.decrypt(new byte[0], 20), sb2.toString());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * Rejects null or empty input with -1; the conversion itself is done by DataUtils.
     */
    private String encodeChecked(final byte[] array) throws SecBoxCipherException {
        if (DataUtils.isEmpty(array)) {
            throw new SecBoxCipherException(StringDecryptor.decrypt(new byte[0], 148), -1);
        }
        return DataUtils.bytesToString(array);
    }

    /**
     * Serializes the map as a query string, encrypts it and returns a new map with exactly one
     * entry under a fixed name, holding the Base64 ciphertext. If the ciphertext is null or empty,
     * it returns null rather than an empty map.
     */
    private Map<String, String> encryptMap(final Map<String, String> map, final byte[] array) throws SecBoxCipherException {
        if (map == null || map.size() == 0) {
            throw new SecBoxCipherException(StringDecryptor.decrypt(new byte[0], 122), -19);
        }
        try {
            // The charset name is resolved at runtime, which is why UnsupportedEncodingException
            // is handled below with code -26.
            final byte[] encrypted = this.encryptBytes(UrlCodec.buildQuery(map).getBytes(StringDecryptor.decrypt(new byte[0], 154)), array);
            HashMap<String, String> hashMap = null;
            if (encrypted != null && encrypted.length != 0) {
                hashMap = new HashMap<String, String>();
                hashMap.put(StringDecryptor.decrypt(new byte[0], 143), Base64.encodeToString(encrypted, 11));
            }
            return hashMap;
        }
        catch (UnsupportedEncodingException ex) {
            final StringBuilder sb = new StringBuilder(StringDecryptor.decrypt(new byte[0], 17));
            sb.append(ex.getMessage());
            SecLog.e(StringDecryptor.decrypt(new byte[0], 155), sb.toString());
            throw new SecBoxCipherException(ex.getMessage(), ex, -26);
        }
        catch (SecBoxCipherException ex2) {
            final StringBuilder sb2 = new StringBuilder(StringDecoder.decode(new byte[0], 225));
            sb2.append(ex2.getMessage());
            SecLog.e(StringDecoder.decode(new byte[0], 114), sb2.toString());
            throw ex2;
        }
        catch (Throwable t) {
            final StringBuilder sb3 = new StringBuilder(StringDecryptor.decrypt(new byte[0], 10));
            sb3.append(t.getMessage());
            SecLog.e(StringDecoder.decode(new byte[0], 20), sb3.toString());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * Same single-entry result as encryptMap, but the plaintext is the caller's string as-is, with
     * no query parsing or rebuilding.
     */
    private Map<String, String> encryptToMap(final String s, final byte[] array) throws SecBoxCipherException {
        if (TextUtils.isEmpty(s)) {
            throw new SecBoxCipherException(StringDecryptor.decrypt(new byte[0], 205), -19);
        }
        try {
            final byte[] encrypted = this.encryptBytes(s.getBytes(StringDecoder.decode(new byte[0], 254)), array);
            HashMap<String, String> hashMap = null;
            if (encrypted != null && encrypted.length != 0) {
                hashMap = new HashMap<String, String>();
                hashMap.put(StringDecoder.decode(new byte[0], 171), Base64.encodeToString(encrypted, 11));
            }
            return hashMap;
        }
        catch (UnsupportedEncodingException ex) {
            final StringBuilder sb = new StringBuilder(StringDecryptor.decrypt(new byte[0], 2));
            sb.append(ex.getMessage());
            SecLog.e(StringDecoder.decode(new byte[0], 190), sb.toString());
            throw new SecBoxCipherException(ex.getMessage(), ex, -26);
        }
        catch (SecBoxCipherException ex2) {
            final StringBuilder sb2 = new StringBuilder(StringDecryptor.decrypt(new byte[0], 133));
            sb2.append(ex2.getMessage());
            SecLog.e(StringDecryptor.decrypt(new byte[0], 66), sb2.toString());
            throw ex2;
        }
        catch (Throwable t) {
            final StringBuilder sb3 = new StringBuilder(StringDecoder.decode(new byte[0], 191));
            sb3.append(t.getMessage());
            SecLog.e(StringDecoder.decode(new byte[0], 176), sb3.toString());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * Fixed at 1 regardless of the name returned by getVersionName.
     */
    public static int getVersionCode() {
        return 1;
    }

    public static String getVersionName() {
        return StringDecoder.decode(new byte[0], 188);
    }

    /**
     * Produces the packet that decryptPacket consumes. Because a new 16-byte IV is drawn on every
     * call, encrypting the same data twice gives different ciphertexts. The AES key goes into the
     * packet only in RSA-encrypted form. The packet is built with version 1 and cipher type 19.
     */
    private byte[] packEncrypted(final byte[] array, final byte[] array2) throws SecBoxCipherException {
        final byte[] iv = this.randomBytes(16);
        final byte[] aesEncrypt = SecBoxNative.aesEncrypt(array, array2, iv);
        final byte[] encryptedKey = SecBoxNative.rsaEncrypt(array2);
        return new EncryptedPacket(StringDecoder.decode(new byte[0], 17), 1, 19, aesEncrypt, iv, encryptedKey).toBytes();
    }

    /**
     * Builds a JSON object from string pairs. Keys are copied into a list and, when b is true,
     * sorted into natural String order before insertion, so output order does not depend on
     * HashMap iteration. The map must be non-null, because only JSONException is caught. On that
     * exception the error is logged and "" is returned.
     */
    private String toJson(final Map<String, String> map, final boolean b) {
        try {
            final List list = new ArrayList(map.keySet());
            if (b) {
                Collections.sort((List<Comparable>)list);
            }
            final JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < list.size(); ++i) {
                final String s = (String) list.get(i);
                jsonObject.put(s, map.get(s));
            }
            return jsonObject.toString();
        }
        catch (JSONException ex) {
            final StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[0], 92));
            sb.append(ex.getMessage());
            SecLog.logErrorWithException(StringDecryptor.decrypt(new byte[0], 248), sb.toString(), ex);
            return "";
        }
    }

    /**
     * Thin public alias for decryptToString.
     */
    public String decryptText(final String s, final byte[] array) throws SecBoxCipherException {
        return this.decryptToString(s, array);
    }

    /**
     * Returns JSON holding the single encrypted entry, unsorted. If encryptToMap gives null (empty
     * ciphertext), it logs and returns null rather than throwing.
     */
    public String encryptToJson(final String s, final byte[] array) throws SecBoxCipherException {
        final Map<String, String> encryptToMap = this.encryptToMap(s, array);
        if (encryptToMap != null) {
            return this.toJson(encryptToMap, false);
        }
        SecLog.e(StringDecryptor.decrypt(new byte[0], 132), StringDecoder.decode(new byte[0], 203));
        return null;
    }

    /**
     * Reverses encryptText: decodes Base64 with the same flags, decrypts the packet, and turns the
     * plaintext bytes into a String with the platform default charset.
     */
    public String decryptToString(final String s, final byte[] array) throws SecBoxCipherException {
        try {
            return new String(this.decryptBytes(this.fromBase64(s), array));
        }
        catch (SecBoxCipherException ex) {
            final StringBuilder sb = new StringBuilder(StringDecryptor.decrypt(new byte[0], 246));
            sb.append(ex.getMessage());
            SecLog.e(StringDecoder.decode(new byte[0], 170), sb.toString());
            throw ex;
        }
        catch (Throwable t) {
            final StringBuilder sb2 = new StringBuilder(StringDecoder.decode(new byte[0], 15));
            sb2.append(t.getMessage());
            SecLog.e(StringDecoder.decode(new byte[0], 233), sb2.toString());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * Public wrapper that keeps the -1 code for empty input and maps other failures to -1000.
     */
    public String encodeBytes(final byte[] array) throws SecBoxCipherException {
        try {
            return this.encodeChecked(array);
        }
        catch (SecBoxCipherException ex) {
            final StringBuilder sb = new StringBuilder(StringDecryptor.decrypt(new byte[0], 152));
            sb.append(ex.getMessage());
            SecLog.e(StringDecryptor.decrypt(new byte[0], 93), sb.toString());
            throw ex;
        }
        catch (Throwable t) {
            final StringBuilder sb2 = new StringBuilder(StringDecoder.decode(new byte[0], 164));
            sb2.append(t.getMessage());
            SecLog.e(StringDecoder.decode(new byte[0], 118), sb2.toString());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * Public alias for buildEncryptedBody; see that method for the prefix and parameter rules.
     */
    public String encryptBody(final String s, final byte[] array) throws SecBoxCipherException {
        return this.buildEncryptedBody(s, array);
    }

    /**
     * Public alias for encryptMap, also used internally by toQueryBytes.
     */
    public Map<String, String> encryptMapPublic(final Map<String, String> map, final byte[] array) throws SecBoxCipherException {
        return this.encryptMap(map, array);
    }

    /**
     * Encodes the string with the platform default charset, encrypts it into a packet, and
     * Base64-encodes the packet through toBase64.
     */
    public String encryptText(final String s, final byte[] array) throws SecBoxCipherException {
        try {
            return this.toBase64(this.encryptBytes(s.getBytes(), array));
        }
        catch (SecBoxCipherException ex) {
            final StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[0], 166));
            sb.append(ex.getMessage());
            SecLog.e(StringDecryptor.decrypt(new byte[0], 12), sb.toString());
            throw ex;
        }
        catch (Throwable t) {
            final StringBuilder sb2 = new StringBuilder(StringDecryptor.decrypt(new byte[0], 92));
            sb2.append(t.getMessage());
            SecLog.e(StringDecryptor.decrypt(new byte[0], 207), sb2.toString());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * Decodes with the same flags used for encoding, so URL-safe, unpadded text from toBase64
     * round-trips. Empty input raises -1 inside the try block; it is caught by the first handler,
     * logged and rethrown unchanged.
     */
    public byte[] fromBase64(final String s) throws SecBoxCipherException {
        try {
            if (!DataUtils.isEmpty(s)) {
                return Base64.decode(s, 11);
            }
            throw new SecBoxCipherException(StringDecryptor.decrypt(new byte[0], 247), -1);
        }
        catch (SecBoxCipherException ex) {
            final StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[0], 52));
            sb.append(ex.getMessage());
            SecLog.e(StringDecoder.decode(new byte[0], 255), sb.toString());
            throw ex;
        }
        catch (Throwable t) {
            final StringBuilder sb2 = new StringBuilder(StringDecoder.decode(new byte[0], 172));
            sb2.append(t.getMessage());
            SecLog.e(StringDecoder.decode(new byte[0], 142), sb2.toString());
            // Unlike the other wrappers, any decoding failure here, such as the
            // IllegalArgumentException Android's Base64 raises for malformed input, becomes code
            // -17 with a fixed message rather than the cause's message.
            throw new SecBoxCipherException(StringDecoder.decode(new byte[0], 92), -17);
        }
    }

    /**
     * Returns a 16-byte random key, the same length as the IV that packEncrypted draws.
     */
    public byte[] generateKey() throws SecBoxCipherException {
        return this.randomBytes(16);
    }

    /**
     * Counts of zero or less are rejected with -2, and the bad value is appended to the message;
     * for example, n = 0 gives that message ending in "0".
     */
    public byte[] randomBytes(final int n) throws SecBoxCipherException {
        if (n <= 0) {
            final StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[0], 211));
            sb.append(String.valueOf(n));
            throw new SecBoxCipherException(sb.toString(), -2);
        }
        // A new SecureRandom is created on each call, so no generator state is shared between
        // callers or threads.
        final SecureRandom secureRandom = new SecureRandom();
        final byte[] array = new byte[n];
        secureRandom.nextBytes(array);
        return array;
    }

    /**
     * Encrypts the map and writes the result as key-separator-value text, returned as bytes in the
     * platform default charset. An empty or null map gives -19. If encryption returns null,
     * keySet() throws and the Throwable handler reports -1000.
     */
    public byte[] toQueryBytes(final Map<String, String> map, final byte[] array) throws SecBoxCipherException {
        if (map == null || map.size() == 0) {
            throw new SecBoxCipherException(StringDecoder.decode(new byte[0], 217), -19);
        }
        try {
            final Map<String, String> encryptMapPublic = this.encryptMapPublic(map, array);
            final ArrayList<String> list = new ArrayList<String>(encryptMapPublic.keySet());
            final StringBuilder sb = new StringBuilder();
            int i = 0;
            // encryptMap puts exactly one entry, so the list has size 1. The loop therefore runs
            // once and always takes the last-element branch, with no trailing separator.
            while (i < list.size()) {
                final String s = list.get(i);
                final String s2 = encryptMapPublic.get(s);
                // For every entry except the last, a second separator is appended after the value
                // so that entries stay delimited.
                if (i == list.size() - 1) {
                    sb.append(s);
                    sb.append(StringDecoder.decode(new byte[0], 218));
                    sb.append(s2);
                }
                else {
                    sb.append(s);
                    sb.append(StringDecryptor.decrypt(new byte[0], 39));
                    sb.append(s2);
                    sb.append(StringDecoder.decode(new byte[0], 21));
                }
                ++i;
            }
            return sb.toString().getBytes();
        }
        catch (SecBoxCipherException ex) {
            final StringBuilder sb2 = new StringBuilder(StringDecryptor.decrypt(new byte[0], 233));
            sb2.append(ex.getMessage());
            SecLog.e(StringDecryptor.decrypt(new byte[0], 119), sb2.toString());
            throw ex;
        }
        catch (Throwable t) {
            final StringBuilder sb3 = new StringBuilder(StringDecryptor.decrypt(new byte[0], 22));
            sb3.append(t.getMessage());
            SecLog.e(StringDecoder.decode(new byte[0], 250), sb3.toString());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }

    /**
     * Null or empty input raises -1, which is caught by the first handler below, logged and
     * rethrown. Flag set 11 matches fromBase64, so the two methods are inverses.
     */
    public String toBase64(final byte[] array) throws SecBoxCipherException {
        try {
            if (!DataUtils.isEmpty(array)) {
                return Base64.encodeToString(array, 11);
            }
            throw new SecBoxCipherException(StringDecryptor.decrypt(new byte[0], 82), -1);
        }
        catch (SecBoxCipherException ex) {
            final StringBuilder sb = new StringBuilder(StringDecryptor.decrypt(new byte[0], 37));
            sb.append(ex.getMessage());
            SecLog.e(StringDecoder.decode(new byte[0], 31), sb.toString());
            throw ex;
        }
        catch (Throwable t) {
            final StringBuilder sb2 = new StringBuilder(StringDecryptor.decrypt(new byte[0], 226));
            sb2.append(t.getMessage());
            SecLog.e(StringDecryptor.decrypt(new byte[0], 252), sb2.toString());
            throw new SecBoxCipherException(t.getMessage(), t, -1000);
        }
    }
}
