/*
 * Sends a request through SecBoxCipher and back. encryptText uses a generated key, fromBase64
 * turns the result back into bytes, PacketParser reads the header, IV and payload, and
 * decryptBytes recovers the text. The second test builds packets with EncryptedPacket, damages
 * them one way at a time, and checks the code on the SecBoxCipherException that decryptBytes
 * throws for each.
 */
package com.vivo.secboxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;

import com.vivo.secboxsdk.protocol.EncryptedPacket;
import com.vivo.secboxsdk.protocol.PacketParser;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecBoxCipherTest {
    private final SecBoxCipher cipher = SecBoxCipher.getInstance();

    @Test
    public void encryptedRequestReadsBackThroughThePacketParser() throws Exception {
        byte[] key = cipher.generateKey();
        String request = "http://127.0.0.1/ad?slot=1&w=720";
        byte[] packet = cipher.fromBase64(cipher.encryptText(request, key));

        PacketParser parser = new PacketParser(packet);
        assertEquals(1, parser.getHeader().getVersion());
        // Version 1 and cipher type 19 are what encryptText wrote; decryptRejectsMalformedPackets
        // builds its packet with the same two values.
        assertEquals(19, parser.getHeader().getCipherType());
        assertEquals(16, parser.getIv().length);
        // ISO-8859-1 maps each byte to one char, so this checks that the plaintext "slot" does not
        // appear anywhere in the payload bytes.
        assertFalse(new String(parser.getPayload(), StandardCharsets.ISO_8859_1).contains("slot"));

        // The packet's sender name is a hidden string (""), and decryptPacket refuses a nameless packet.
        assertCode(-20, packet, key);
        // Only the sender name "ad" differs from the parsed packet, so the successful decrypt
        // below ties the -20 above to the nameless sender.
        byte[] named = new EncryptedPacket("ad", parser.getHeader().getVersion(), parser.getHeader().getCipherType(),
                parser.getPayload(), parser.getIv(), parser.getEncryptedKey()).toBytes();
        assertEquals(request, new String(cipher.decryptBytes(named, key)));
    }

    @Test
    public void decryptRejectsMalformedPackets() throws Exception {
        byte[] key = cipher.generateKey();
        // A 15-byte payload, a 16-byte IV, and the key itself placed in the encrypted-key field.
        byte[] packet = new EncryptedPacket("ad", 1, 19, new byte[15], new byte[16], key).toBytes();
        // With a well-formed packet, an empty key alone gives -1.
        assertCode(-1, packet, new byte[0]);
        // The first 11 bytes alone give -20.
        assertCode(-20, Arrays.copyOf(packet, 11), key);
        byte[] otherProtocol = packet.clone();
        // Raising the byte at index 11, the first past that 11-byte prefix, gives -21 instead.
        otherProtocol[11]++;
        assertCode(-21, otherProtocol, key);
        // Dropping just the last byte also gives -20, so a short tail is rejected like a short
        // head.
        assertCode(-20, Arrays.copyOf(packet, packet.length - 1), key);
        // The intact packet with the right key gets past the shape checks and still fails with
        // -1000, since its 15 zero payload bytes do not decrypt.
        assertCode(-1000, packet, key);
    }

    /**
     * fail throws an AssertionError, which is not caught here, so a packet that decrypts fails the
     * test; the same holds for any other exception type.
     */
    private void assertCode(int code, byte[] packet, byte[] key) {
        try {
            cipher.decryptBytes(packet, key);
            fail("decrypted");
        } catch (SecBoxCipherException e) {
            assertEquals(code, e.getCode());
        }
    }
}
