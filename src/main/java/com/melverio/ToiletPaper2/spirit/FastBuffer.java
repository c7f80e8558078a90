/*
 * Holds vertex data as a byte array with a fixed stride of components × 4 bytes per point. The
 * init overloads write one or two points and copy that pattern over the whole array. reset
 * positions a write cursor at a point, optionally with a byte offset, and each put writes one or
 * two floats and then moves a whole stride. fill copies everything into a ByteBuffer and rewinds
 * it.
 */
package com.melverio.ToiletPaper2.spirit;

import com.melverio.game.opengl.ByteUtil;

import java.nio.ByteBuffer;

public class FastBuffer {
    private byte[] _datas;

    private int _stride;

    private int _pointer;

    public FastBuffer(int componets, int points) {
        _stride = componets * 4;
        _datas = new byte[_stride * points];
    }

    public void init(float a, float b) {
        ByteUtil.toBytes(a, _datas, 0);
        ByteUtil.toBytes(b, _datas, 4);
        // Copies the first 8 bytes across the array; with 2 components and 4 points, 32 bytes, it
        // copies to 8, 16 and 24. The array length must be a multiple of 8, or the last copy runs
        // past the end and throws.
        for (int i = 8; i < _datas.length; i += 8) {
            System.arraycopy(_datas, 0, _datas, i, 8);
        }
    }

    public void init(float a1, float b1, float a2, float b2) {
        ByteUtil.toBytes(a1, _datas, 0);
        ByteUtil.toBytes(b1, _datas, 4);
        ByteUtil.toBytes(a2, _datas, 8);
        ByteUtil.toBytes(b2, _datas, 12);
        for (int i = 16; i < _datas.length; i += 16) {
            System.arraycopy(_datas, 0, _datas, i, 16);
        }
    }

    public void init(float a1, float b1, float c1) {
        ByteUtil.toBytes(a1, _datas, 0);
        ByteUtil.toBytes(b1, _datas, 4);
        ByteUtil.toBytes(c1, _datas, 8);
        for (int i = 12; i < _datas.length; i += 12) {
            System.arraycopy(_datas, 0, _datas, i, 12);
        }
    }

    public void init(float a1, float b1, float c1, float a2, float b2, float c2) {
        ByteUtil.toBytes(a1, _datas, 0);
        ByteUtil.toBytes(b1, _datas, 4);
        ByteUtil.toBytes(c1, _datas, 8);

        ByteUtil.toBytes(a2, _datas, 12);
        ByteUtil.toBytes(b2, _datas, 16);
        ByteUtil.toBytes(c2, _datas, 20);
        for (int i = 24; i < _datas.length; i += 24) {
            System.arraycopy(_datas, 0, _datas, i, 24);
        }
    }

    public void reset(int pointIndex) {
        _pointer = _stride * pointIndex;
    }

    /**
     * offset is in bytes, so 4 targets the second float of the point.
     */
    public void reset(int pointIndex, int offset) {
        _pointer = _stride * pointIndex + offset;
    }

    public void copyToCurrent(int from) {
        // Copies one whole point, stride bytes, from index from to the cursor without moving the
        // cursor.
        System.arraycopy(_datas, _stride * from, _datas, _pointer, _stride);
    }

    public void put(float a, float b) {
        ByteUtil.toBytes(a, _datas, _pointer);
        ByteUtil.toBytes(b, _datas, _pointer + 4);
        // Advances a full stride even though only 8 bytes were written, so the remaining
        // components of the point keep their earlier values.
        _pointer += _stride;
    }

    public void put(float a) {
        ByteUtil.toBytes(a, _datas, _pointer);
        _pointer += _stride;
    }

    public void fill(ByteBuffer bf) {
        bf.put(_datas);
        // Rewinds to 0 after the put so the buffer reads from the start; bf must have at least the
        // array's length remaining.
        bf.position(0);
    }
}
