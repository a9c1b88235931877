/*
 * Reads lines from a byte stream through a fixed buffer, splitting on '\n' and dropping a '\r'
 * just before it. readLine first looks for a terminator among the buffered bytes and, when none is
 * there, gathers pieces into a growing byte stream across refills, with fillBuffer resetting pos
 * and end after each read. Reads and close both lock on the underlying stream, and a null buffer
 * marks the reader as closed.
 */
package com.vivo.mobilead.cache2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import app.crypto.StringDecoder;
import stringcodec.runtime.core.decoder.impl.StringDecrypter;

public class LineReader implements Closeable {
    private static final int DEFAULT_BUFFER_SIZE = 8192;

    private final InputStream in;
    private final Charset charset;

    private byte[] buf;
    private int pos;
    private int end;

    public LineReader(InputStream in, Charset charset) {
        this(in, DEFAULT_BUFFER_SIZE, charset);
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        if (capacity < 0) {
            throw new IllegalArgumentException(StringDecrypter.decrypt2(new byte[]{}, 1));
        }
        // Only IoUtils.CHARSET is accepted here.
        if (!charset.equals(IoUtils.CHARSET)) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, 151));
        }

        this.in = in;
        this.charset = charset;
        buf = new byte[capacity];
    }

    public static Charset getCharset(LineReader l) {
        return l.charset;
    }

    public boolean isEndOfStream() {
        // end becomes -1 only when the stream ends while a line is being extended across refills,
        // not when it ends on a line boundary.
        return end == -1;
    }

    public String readLine() throws IOException {
        synchronized (in) {
            if (buf == null) {
                throw new IOException(StringDecrypter.decrypt2(new byte[]{}, 108));
            }
            // An empty buffer is refilled first, and at end of stream this throws EOFException.
            if (pos >= end) {
                fillBuffer();
            }

            for (int i = pos; i != end; ++i) {
                if (buf[i] == '\n') {
                    // For bytes "ab\r\ncd" with pos 0, the newline is at index 3 and index 2 holds
                    // '\r', so lineEnd is 2, "ab" is returned and pos moves to 4.
                    int lineEnd = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buf, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // Inside this subclass, buf and count are the output stream's own fields; its toString
            // strips a trailing '\r', which covers a '\r' that ended the previous chunk, and the
            // extra 80 bytes are room for the next part.
            final ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };

            while (true) {
                out.write(buf, pos, end - pos);
                // Set before the refill so that isEndOfStream reports true if the stream ends
                // here; the partial line gathered so far is then dropped and EOFException
                // propagates.
                end = -1;
                fillBuffer();

                for (int i = pos; i != end; ++i) {
                    if (buf[i] == '\n') {
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (in) {
            // Closes the stream only once; later calls do nothing, and later readLine calls throw
            // IOException.
            if (buf != null) {
                buf = null;
                in.close();
            }
        }
    }

    private void fillBuffer() throws IOException {
        int result = in.read(buf, 0, buf.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }
}
