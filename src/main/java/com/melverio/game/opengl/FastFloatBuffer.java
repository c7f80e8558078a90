package com.melverio.game.opengl;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Float view of a direct byte buffer. GL reads bytes from its current position.
 */
public class FastFloatBuffer {

    public ByteBuffer bytes;

    private FloatBuffer _floats;

    private FastFloatBuffer(ByteBuffer buffer) {
        bytes = buffer;
        _floats = buffer.asFloatBuffer();
    }

    public static FastFloatBuffer createBuffer(ByteBuffer buffer) {
        return new FastFloatBuffer(buffer);
    }

    public void put(float[] values) {
        _floats.put(values);
    }

    /**
     * The position is in floats; bytes moves to the matching byte position.
     */
    public void position(int position) {
        _floats.position(position);
        bytes.position(position * 4);
    }
}
