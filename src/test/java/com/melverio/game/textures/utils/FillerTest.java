/*
 * Checks that Filler and PointBytes write floats into byte arrays and buffers in native byte
 * order. Filler copies its stored points in the order an index array gives. PointBytes overwrites
 * floats at byte offsets and then copies the result out.
 */
package com.melverio.game.textures.utils;

import static org.junit.Assert.assertArrayEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/** Points written to the engine's byte buffers come back out in the order they are asked for. */
public class FillerTest {

    @Test
    public void stepsCopyOnePointAfterAnother() {
        Filler filler = new Filler();
        filler.addPoint(1, 2, 3, 0.5f, 0.25f);
        filler.addPoint(4, 5, 6, 0.75f, 1);
        byte[] vectors = new byte[24], textures = new byte[16];
        // Indices {1, 0} write the second point first. Two points of three 4-byte floats fill the
        // 24-byte array, and two of two floats fill the 16-byte one.
        filler.appendV(0, new int[] {1, 0}, vectors);
        filler.appendT(0, new int[] {1, 0}, textures);
        assertArrayEquals(new float[] {4, 5, 6, 1, 2, 3}, floats(ByteBuffer.wrap(vectors)), 0);
        assertArrayEquals(new float[] {0.75f, 1, 0.5f, 0.25f}, floats(ByteBuffer.wrap(textures)), 0);
    }

    @Test
    public void fillWithoutAPointCopiesThePointBeingWritten() {
        PointBytes points = new PointBytes(4, 3);
        points.append(new float[] {1, 2, 3}, 0);
        // Offsets 0, 4 and 8 are the byte positions of three 4-byte floats, so 7, 8 and 9 replace
        // 1, 2 and 3.
        points.append(7, 0);
        points.append(8, 4);
        points.append(9, 8);
        byte[] bytes = new byte[12];
        points.fill(bytes, 0);
        assertArrayEquals(new float[] {7, 8, 9}, floats(ByteBuffer.wrap(bytes)), 0);
        ByteBuffer buffer = ByteBuffer.allocate(12);
        points.fill(buffer);
        // floats() reads from the position to the limit, so the position is set back to 0 to read
        // all three values, whatever fill left it at.
        buffer.position(0);
        assertArrayEquals(new float[] {7, 8, 9}, floats(buffer), 0);
    }

    private static float[] floats(ByteBuffer bytes) {
        // One float per 4 remaining bytes; any trailing bytes that do not make a whole float are
        // not read.
        float[] values = new float[bytes.remaining() / 4];
        bytes.order(ByteOrder.nativeOrder()).asFloatBuffer().get(values);
        return values;
    }
}
