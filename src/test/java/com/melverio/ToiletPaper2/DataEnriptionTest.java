/*
 * Tests DataEnription.encode and decode with one fixed key: a round trip must give back the text
 * even when the bytes sit at the start of a larger zero-filled buffer, and a wrong key, a flipped
 * bit, a short length or a zero length must each give null.
 */
package com.melverio.ToiletPaper2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

/** The Save.data encoding: only the same device key reads a whole, undamaged save back. */
public class DataEnriptionTest {

    private static final byte[] KEY = "android-id-12345".getBytes();

    @Test
    public void roundTripInALargerReadBuffer() {
        // Mixing JSON punctuation with non-ASCII characters checks the string encoding, not only
        // ASCII text.
        String text = "{\"coin\":500,\"name\":\"Zo\u00eb \u7eb8\"}";
        byte[] data = DataEnription.encode(KEY, text);
        // Game.readData decodes from a 20 KB buffer, passing the bytes read as len.
        byte[] buf = Arrays.copyOf(data, 20480);
        assertEquals(text, DataEnription.decode(KEY, buf, 0, data.length));
        assertEquals("", DataEnription.decode(KEY, DataEnription.encode(KEY, ""), 0, 64));
    }

    @Test
    public void anotherKeyDamagedShortOrEmptyDataDecodeToNull() {
        byte[] data = DataEnription.encode(KEY, "{\"coin\":500}");
        assertNull(DataEnription.decode("android-id-99999".getBytes(), data, 0, data.length));
        // Flips the lowest bit of the first byte, of byte 20 and of the last byte; each altered
        // copy must fail.
        for (int i : new int[] { 0, 20, data.length - 1 }) {
            byte[] bad = data.clone();
            bad[i] ^= 1;
            assertNull("byte " + i, DataEnription.decode(KEY, bad, 0, bad.length));
        }
        // Leaving the final byte out of len must fail too.
        assertNull(DataEnription.decode(KEY, data, 0, data.length - 1));
        // Length 0 in a zeroed 20 KB buffer, as when a read found nothing.
        assertNull(DataEnription.decode(KEY, new byte[20480], 0, 0));
    }
}
