/*
 * Reads and writes primitives and UTF-8 strings in a byte array at a moving cursor, position, with
 * every multi-byte number stored little-endian. Plain read and write methods advance position by
 * the bytes they touch, while the At variants work on an absolute index and leave position alone.
 * Writers do no bounds checks, so callers must size the array first, using utf8Length for strings.
 * readString decodes without moving the cursor and reuses one cached char array, and nothing here
 * is synchronized, so an instance belongs to one thread at a time.
 */
package app.tracking.core.util;

import android.os.Build;

import java.nio.charset.StandardCharsets;

public class SerialBuffer {
    public byte[] bytes;
    public int position;
    /**
     * Scratch array for readString, null until the first string of 2048 bytes or fewer is decoded.
     */
    public char[] charCache = null;

    public SerialBuffer(int size) {
        this(new byte[size], 0);
    }

    public SerialBuffer(byte[] bytes) {
        this(bytes, 0);
    }

    public SerialBuffer(byte[] bytes, int pos) {
        this.bytes = bytes;
        this.position = pos;
    }

    /**
     * Counts the bytes writeString produces for str: "a" gives 1, "é" 2, "€" 3 and a surrogate
     * pair 4. Any surrogate char is taken as the start of a pair, so the next char is skipped.
     */
    public static int utf8Length(String str) {
        int len = 0;
        for (int i = 0, strLen = str.length(); i < strLen; i++) {
            char c = str.charAt(i);
            if (c < 0x80) {
                len += 1;
            } else if (c < 0x800) {
                len += 2;
            } else if (c >= Character.MIN_HIGH_SURROGATE && c <= Character.MAX_LOW_SURROGATE) {
                i++;
                len += 4;
            } else {
                len += 3;
            }
        }

        return len;
    }

    /**
     * Gives a capacity of 256 or 2048 chars. readString only asks for up to 2048 bytes, and no
     * UTF-8 byte yields more than one char, so 2048 chars cover every request it makes.
     */
    public final char[] ensureCharBuffer(int len) {
        if (charCache == null) {
            if (len <= 256) {
                charCache = new char[256];
            } else {
                charCache = new char[2048];
            }
        } else if (charCache.length < len) {
            charCache = new char[2048];
        }
        return charCache;
    }

    public byte readByte() {
        return bytes[position++];
    }

    /**
     * Writes v as four little-endian bytes at index p, so 0x12345678 becomes 78 56 34 12.
     */
    public void writeIntAt(int p, int v) {
        bytes[p++] = (byte) v;
        bytes[p++] = (byte) (v >> 8);
        bytes[p++] = (byte) (v >> 16);
        bytes[p] = (byte) (v >> 24);
    }

    public void writeLongAt(int p, long v) {
        bytes[p++] = (byte) v;
        bytes[p++] = (byte) (v >> 8);
        bytes[p++] = (byte) (v >> 16);
        bytes[p++] = (byte) (v >> 24);
        bytes[p++] = (byte) (v >> 32);
        bytes[p++] = (byte) (v >> 40);
        bytes[p++] = (byte) (v >> 48);
        bytes[p] = (byte) (v >> 56);
    }

    /**
     * Decodes a variable-length int: each byte carries 7 bits, lowest group first, and a set top
     * bit means another byte follows, up to five bytes. Example: bytes AC 02 give 0x2C | (2 << 7)
     * = 300, and a single byte 05 gives 5.
     */
    public int readVarInt() {
        byte b = bytes[position++];
        // For a signed byte, b >> 7 is 0 exactly when the top bit is clear, which marks the last
        // byte.
        if ((b >> 7) == 0) {
            return b;
        }
        int n0 = b & 0x7F;
        b = bytes[position++];
        if ((b >> 7) == 0) {
            return n0 | (b << 7);
        }
        int n1 = (n0 | ((b & 0x7F) << 7));
        b = bytes[position++];
        if ((b >> 7) == 0) {
            return n1 | (b << 14);
        }
        int n2 = (n1 | ((b & 0x7F) << 14));
        b = bytes[position++];
        if ((b >> 7) == 0) {
            return n2 | (b << 21);
        }
        // The fifth byte fills bits 28 and up; only its low four bits survive the shift into an
        // int.
        return (n2 | ((b & 0x7F) << 21)) | (bytes[position++] << 28);
    }

    public final void writeByte(byte value) {
        bytes[position++] = value;
    }

    public void writeShort(short value) {
        bytes[position++] = (byte) value;
        bytes[position++] = (byte) (value >> 8);
    }

    /**
     * Copies all of src at position; an empty array leaves the buffer untouched.
     */
    public void writeBytes(byte[] src) {
        int len = src.length;
        if (len > 0) {
            System.arraycopy(src, 0, bytes, position, len);
            position += len;
        }
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Decodes byteLen UTF-8 bytes starting at position without advancing it; readNullableString
     * moves the cursor afterwards.
     */
    public final String readString(int byteLen) {
        final char[] charBuffer;
        int offset = position;
        final int end = offset + byteLen;
        // Strings over 2048 bytes go to the platform decoder; below API level 19 it uses the
        // default charset instead of naming UTF-8.
        if (byteLen > 2048) {
            if (Build.VERSION.SDK_INT >= 19) {
                return new String(bytes, offset, byteLen, StandardCharsets.UTF_8);
            } else {
                return new String(bytes, offset, byteLen);
            }
        } else {
            charBuffer = ensureCharBuffer(byteLen);
        }
        int charOffset = 0;
        while (offset < end) {
            final byte b = bytes[offset++];
            // The signed lead byte picks the sequence length: non-negative is one ASCII byte,
            // below -32 (0x80..0xDF) starts two bytes, below -16 (0xE0..0xEF) three, and anything
            // else four.
            if (b >= 0) charBuffer[charOffset++] = (char) b;
            else if (b < -32) charBuffer[charOffset++] = (char) (((b & 0x1F) << 6) | (bytes[offset++] & 0x3F));
            else if (b < -16) charBuffer[charOffset++] = (char) (((b & 0x0F) << 12) | ((bytes[offset++] & 0x3F) << 6) | (bytes[offset++] & 0x3F));
            else {
                int codePoint = ((b & 0x07) << 18) | (bytes[offset++] & 0x3F) << 12 | ((bytes[offset++] & 0x3F) << 6) | (bytes[offset++] & 0x3F);
                // Splits a four-byte code point into a surrogate pair; adding 0xD7C0 folds in the
                // 0x10000 offset, so U+1F600 gives 0x7D + 0xD7C0 = 0xD83D and 0x200 + 0xDC00 =
                // 0xDE00.
                charBuffer[charOffset++] = (char) ((codePoint >>> 10) + 0xD7C0);
                charBuffer[charOffset++] = (char) ((codePoint & 0x03FF) + 0xDC00);
            }
        }
        // A multi-byte sequence that starts inside the range but ends past it leaves offset beyond
        // end and is rejected here.
        if (offset > end) throw new IllegalArgumentException("Invalid String");

        return new String(charBuffer, 0, charOffset);
    }

    /**
     * Assembles eight little-endian bytes from index i; the lower seven are masked to stop sign
     * extension, and the top byte needs no mask because its extra sign bits shift out.
     */
    public long readLongAt(int i) {
        return (((long) bytes[i++] & 255))
                | ((long) (bytes[i++] & 255) << 8)
                | ((long) (bytes[i++] & 255) << 16)
                | ((long) (bytes[i++] & 255) << 24)
                | ((long) (bytes[i++] & 255) << 32)
                | ((long) (bytes[i++] & 255) << 40)
                | ((long) (bytes[i++] & 255) << 48)
                | ((long) bytes[i] << 56);
    }

    /**
     * XORs remain bytes from start into one long: whole 8-byte little-endian words first, then the
     * leftover bytes at bit offsets 0, 8, 16 and so on, and finally rotates left by 8 times
     * start's offset within an 8-byte block. Example: remain 11 at start 3 folds one word and
     * three tail bytes, then rotates by 24 bits. A remain of zero or less gives 0.
     */
    public long hashRange(int start, int remain) {
        if (remain <= 0) {
            return 0;
        }
        long head = 0;
        int remainLen = remain >> 3;
        int tail = remain & 7;
        int len = start;
        for (int i = 0; i < remainLen; i++) {
            head ^= readLongAt(len);
            len = len + 8;
        }
        for (int i = 0; i < (tail << 3); i += 8) {
            head ^= ((long) bytes[len++] & 255) << i;
        }
        // rotate by the alignment of the start offset
        tail = (start & 7) << 3;
        // When start is a multiple of 8 the shift is 0 and head >>> 64 is head itself, since Java
        // masks long shift counts to six bits, so head comes back unchanged.
        return head << tail | head >>> (64 - tail);
    }

    /**
     * Null or empty values write nothing; no length prefix is written in either case, so a reader
     * must get the length elsewhere.
     */
    public void writeNonEmptyString(String value) {
        if (value != null && !value.isEmpty()) {
            writeString(value);
        }
    }

    /**
     * Reads four little-endian bytes and advances by four; only the top byte keeps its sign.
     */
    public int readInt() {
        return (bytes[position++] & 0xFF) | (bytes[position++] & 0xFF) << 8 | (bytes[position++] & 0xFF) << 16 | bytes[position++] << 24;
    }

    /**
     * Encodes value as UTF-8 straight into bytes from position, then advances position; the array
     * must already hold utf8Length(value) free bytes.
     */
    public final void writeString(String value) {
        int i = 0;
        int length = value.length();
        byte[] buffer = bytes;
        int pointer = position;
        while (i < length) {
            char c = value.charAt(i++);
            if (c < 128) buffer[pointer++] = (byte) c;
            else if (c < 2048) {
                buffer[pointer++] = (byte) (0xc0 | (c >>> 6));
                buffer[pointer++] = (byte) (0x80 | (c & 0x3f));
            } else if (c < Character.MIN_HIGH_SURROGATE || c > Character.MAX_LOW_SURROGATE) {
                buffer[pointer++] = (byte) (0xe0 | (c >>> 12));
                buffer[pointer++] = (byte) (0x80 | ((c >>> 6) & 0x3f));
                buffer[pointer++] = (byte) (0x80 | (c & 0x3f));
            } else {
                // Combines a high and low surrogate into a code point: subtracting 0x35FDC00
                // removes both surrogate bases and adds 0x10000, so D83D DE00 gives 0x1F600. The
                // low surrogate is taken from the next char without a check.
                int codePoint = ((c << 10) + value.charAt(i++)) - 0x35fdc00;
                buffer[pointer++] = (byte) (0xf0 | (codePoint >>> 18));
                buffer[pointer++] = (byte) (0x80 | ((codePoint >>> 12) & 0x3f));
                buffer[pointer++] = (byte) (0x80 | ((codePoint >>> 6) & 0x3f));
                buffer[pointer++] = (byte) (0x80 | (codePoint & 0x3F));
            }
        }
        position = pointer;
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public short readShort() {
        return (short) ((bytes[position++] & 0xff) | bytes[position++] << 8);
    }

    public long readLong() {
        final long result = readLongAt(position);
        position += 8;
        return result;
    }

    public byte[] readBytes(int len) {
        byte[] result = new byte[len];
        System.arraycopy(bytes, position, result, 0, len);
        position += len;
        return result;
    }

    /**
     * A negative length means null and zero means the empty string, neither moving the cursor;
     * otherwise the string is decoded and position moves past its bytes.
     */
    public String readNullableString(int len) {
        if (len < 0) return null;
        else if (len == 0) return "";
        String result = readString(len);
        position += len;
        return result;
    }

    /**
     * Writes value little-endian at position and advances by eight.
     */
    public void writeLong(long value) {
        writeLongAt(position, value);
        position += 8;
    }
}
