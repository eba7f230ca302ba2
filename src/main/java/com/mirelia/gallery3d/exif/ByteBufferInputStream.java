/*
 * Exposes a ByteBuffer as an InputStream that consumes bytes from the buffer's current position.
 * Both reads return -1 once nothing remains.
 */
package com.mirelia.gallery3d.exif;

import java.io.InputStream;
import java.nio.ByteBuffer;

class ByteBufferInputStream extends InputStream {
    private ByteBuffer mBuf;

    public ByteBufferInputStream(ByteBuffer buf) {
        mBuf = buf;
    }

    @Override
    public int read() {
        if (!mBuf.hasRemaining()) return -1;
        // Masks the byte to 0–255 so a 0xFF byte is not mistaken for -1.
        return mBuf.get() & 0xFF;
    }

    @Override
    public int read(byte[] bytes, int off, int len) {
        if (!mBuf.hasRemaining()) return -1;

        len = Math.min(len, mBuf.remaining());
        mBuf.get(bytes, off, len);
        return len;
    }
}
