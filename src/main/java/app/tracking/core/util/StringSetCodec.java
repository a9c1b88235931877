/*
 * Decodes a byte range into an ordered set of strings, each stored as a var-int byte length
 * followed by that many UTF-8 bytes. A single shared stateless instance serves every caller.
 */
package app.tracking.core.util;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class StringSetCodec implements KeyValueStore.ValueConverter<Set<String>> {
    public static final StringSetCodec INSTANCE = new StringSetCodec();

    @Override
    public Set<String> decode(byte[] bytes, int offset, int length) {
        // LinkedHashSet keeps first-seen order and drops repeated strings; a negative length adds
        // a null element, and a length of zero or less for the whole range gives an empty set.
        HashSet<String> result = new LinkedHashSet<>();
        if (length > 0) {
            SerialBuffer buffer = new SerialBuffer(bytes, offset);
            int end = offset + length;
            while (buffer.position < end) {
                int count = buffer.readVarInt();
                String str = buffer.readNullableString(count);
                result.add(str);
            }
            // Catches a last entry whose bytes run past end. Example: 02 68 69 00 decodes to
            // {"hi", ""}.
            if (buffer.position != end) {
                throw new IllegalArgumentException("Invalid String set");
            }
        }
        return result;
    }

    @Override
    public String getName() {
        return "StringSet";
    }
}
