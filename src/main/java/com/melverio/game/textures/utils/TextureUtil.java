/*
 * Static helpers that write positions, transformed positions and colors as float bytes into
 * ByteBuffers. They go through one shared 128-byte scratch array. The constants give byte sizes
 * per point and per quad, for a 4-point strip or a 6-point triangle list.
 */
package com.melverio.game.textures.utils;

import com.melverio.game.opengl.ByteUtil;

import java.nio.ByteBuffer;

public class TextureUtil {

	/**
	 * 4 points × 3 floats × 4 bytes = 48. The color size is 64 bytes and the texture size is 32.
	 */
	public static final int FRAME_STRIP_VECTOR_BYTES = 4 * 3 * 4;
	public static final int FRAME_STRIP_COLOR_BYTES = 4 * 4 * 4;
	public static final int FRAME_STRIP_TEXTURE_BYTES = 4 * 2 * 4;
	public static final int FRAME_STRIP_POINTS = 4;

	/**
	 * 6 points × 3 floats × 4 bytes = 72. The texture size is 48.
	 */
	public static final int FRAME_TRI_VECTOR_BYTES = 6 * 3 * 4;
	public static final int FRAME_TRI_TEXTURE_BYTES = 6 * 2 * 4;
	public static final int FRAME_TRI_POINTS = 6;

	public static final int VECTOR_POINT_BYTE = 12;
	public static final int TEXTURE_POINT_BYTE = 8;
	public static final int COLOR_POINT_BYTE = 16;

	/**
	 * Each append overwrites only the first 12 or 16 bytes and then puts exactly that prefix.
	 */
	public static final byte[] buffer = new byte[128];
	public static final float[] VECTOR = new float[4 * 4];

	public static final FrameFiller _fFiller = new FrameFiller();
	public static final TranslateMatrix _simpleTm = new TranslateMatrix();
	public static final TransformMatrix _tm = new TransformMatrix();
	
	public static void appendVector(ByteBuffer tbuf, float x, float y, float z) {
		ByteUtil.toBytes(x, buffer, 0);
		ByteUtil.toBytes(y, buffer, 4);
		ByteUtil.toBytes(z, buffer, 8);
		tbuf.put(buffer, 0, VECTOR_POINT_BYTE);
	}

	public static void appendVector(ByteBuffer tbuf, float x, float y, float z,ITransform tm) {
		VECTOR[0] = x;
		VECTOR[1] = y;
		VECTOR[2] = z;
		// w is set to 1 so that the transform's translation applies.
		VECTOR[3] = 1f;
		tm.multiplyMV(VECTOR, 0, 4);

		ByteUtil.toBytes(VECTOR[0], buffer, 0);
		ByteUtil.toBytes(VECTOR[1], buffer, 4);
		ByteUtil.toBytes(VECTOR[2], buffer, 8);
		tbuf.put(buffer, 0, VECTOR_POINT_BYTE);
	}

	/**
	 * Unpacks ARGB. Example: 0x80FF4010 gives b 16, g 64, r 255 and a 128. The channels stay in
	 * the 0–255 range.
	 */
	public static void appendColorPoint(ByteBuffer colorBytes, int color) {
		float b = (color & 0xff);
		color = color >> 8;
		float g = (color & 0xff);
		color = color >> 8;
		float r = (color & 0xff);
		float a = (color >> 8 & 0xff);
		appendColorPoint(colorBytes, r, g, b, a);
	}
	
	/**
	 * @param a value between 0 - 255
	 */
	public static void appendColorPoint(ByteBuffer colorBytes,
			float r, float g , float b, float a) {
		// Writes four floats, 16 bytes, in r, g, b, a order.
		ByteUtil.toBytes(r, buffer, 0);
		ByteUtil.toBytes(g, buffer, 1 * 4);
		ByteUtil.toBytes(b, buffer, 2 * 4);
		ByteUtil.toBytes(a, buffer, 3 * 4);
		colorBytes.put(buffer, 0, COLOR_POINT_BYTE);
	}
}
