/*
 * Builds direct buffers in native byte order and writes floats as raw bytes, so the data handed to
 * GL matches the device's byte order.
 */
package com.melverio.game.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ByteUtil {

    private static final boolean LITTLE_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;

    public static ByteBuffer byteBuffer(int size) {
        // GL reads these bytes straight from memory, so the buffer is direct and in native order.
        return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    public static FloatBuffer asFloatBuffer(ByteBuffer buffer) {
        return buffer.asFloatBuffer();
    }

    public static ShortBuffer asShortBuffer(ByteBuffer buffer) {
        return buffer.asShortBuffer();
    }

    /**
     * Writes the float's 4 bytes in native order, so the array can be copied raw into a buffer
     * that GL reads as floats.
     */
    public static void toBytes(float value, byte[] dst, int offset) {
        int bits = Float.floatToIntBits(value);
        for (int i = 0; i < 4; i++) {
            // Example: 1.0f has bits 0x3F800000. Little endian writes 00 00 80 3F, and big endian
            // writes 3F 80 00 00.
            int shift = LITTLE_ENDIAN ? i * 8 : 24 - i * 8;
            dst[offset + i] = (byte) (bits >> shift);
        }
    }

    public static void toBytes(float[] src, int start, int count, byte[] dst, int offset) {
        for (int i = 0; i < count; i++) {
            // Each float takes 4 bytes, so dst needs room for offset + count * 4 bytes.
            toBytes(src[start + i], dst, offset + i * 4);
        }
    }
}
