package app.tracking.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StringSetCodecTest {

    @Test
    public void aStoredSetIsReadBackInOrderWithEmptyAndNullEntries() {
        // Inside a larger buffer: a byte before, then "ab", "ab" again, "", null (-1), "é", a byte after.
        byte[] bytes = {9, 2, 'a', 'b', 2, 'a', 'b', 0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x0F,
                2, (byte) 0xC3, (byte) 0xA9, 9};
        KeyValueStore.ValueConverter<Set<String>> codec = StringSetCodec.INSTANCE;
        // Offset 1 and length 15 skip the 9 at each end, which belong to other values.
        Set<String> set = codec.decode(bytes, 1, bytes.length - 2);
        // The second "ab" is dropped as a duplicate; order of first appearance is kept, and "" and
        // null are distinct entries.
        assertArrayEquals(new String[]{"ab", "", null, "é"}, set.toArray(new String[0]));
        // A zero-length value gives an empty set, not null or an error.
        assertEquals(0, codec.decode(bytes, 1, 0).size());
        assertEquals("StringSet", codec.getName());
    }

    @Test
    public void aLengthRunningPastTheValueIsRefused() {
        // The entry claims 3 bytes where the value holds 2: it would read into the next value.
        byte[] bytes = {3, 'a', 'b', 'x', 'y'};
        // Length 3 leaves 2 bytes after the prefix, but the entry claims 3.
        assertThrows(IllegalArgumentException.class, () -> StringSetCodec.INSTANCE.decode(bytes, 0, 3));
    }
}
