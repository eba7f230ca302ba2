/*
 * Checks that ByteBufferInputStream follows InputStream's rules over a ByteBuffer: single bytes
 * come back unsigned, end of data gives -1, and array reads copy what remains and advance the
 * buffer's own position.
 */
package com.mirelia.gallery3d.exif;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

public class ByteBufferInputStreamTest {

    @Test
    public void readsBytesUnsignedAndEndsWithMinusOne() {
        ByteBufferInputStream in = new ByteBufferInputStream(ByteBuffer.wrap(new byte[] {(byte) 0xFF, 1}));
        // A byte 0xFF must come back as 255, not -1. Otherwise it could not be told apart from end
        // of stream.
        assertEquals(255, in.read());
        assertEquals(1, in.read());
        assertEquals(-1, in.read());
    }

    @Test
    public void readIntoAnArrayTakesWhatRemainsAndAdvancesTheBuffer() {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[] {1, 2, 3});
        ByteBufferInputStream in = new ByteBufferInputStream(buffer);
        byte[] out = new byte[5];
        // Four bytes are asked for but only 3 remain, so 3 are returned and written to out[1..3],
        // leaving out[0] and out[4] at zero.
        assertEquals(3, in.read(out, 1, 4));
        assertArrayEquals(new byte[] {0, 1, 2, 3, 0}, out);
        assertEquals(3, buffer.position());
        assertEquals(-1, in.read(out, 0, 5));
    }
}
