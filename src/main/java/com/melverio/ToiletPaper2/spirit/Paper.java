/*
 * Builds a triangle-strip mesh of a sheet wrapped around a roll: a quarter-circle arc below the
 * axis, another above it, then a free edge that hangs down. The constructor fills a cos/sin table
 * for a quarter turn and allocates the byte buffers. update() regenerates the vertex and texture
 * values for a given start, radius and overhang and copies them into those buffers. Each mesh
 * point is emitted as a pair at x and x+PAPER_WIDTH, which spans the sheet's width.
 */
package com.melverio.ToiletPaper2.spirit;

import android.util.FloatMath;

import com.melverio.game.drawable.CommonDrawable;
import com.melverio.game.opengl.ByteUtil;

import javax.microedition.khronos.opengles.GL10;

public class Paper extends CommonDrawable {

	public static final int TEXTURE_POINT_BYTE = 8;
	public static final int VECTOR_POINT_BYTE = 12;

	private float[] _triBuffer;
	private FastBuffer _vbuf;
	private FastBuffer _tbuf;

	private int _radiuspart;

	private float _rollscalex;

	public Paper(int rpart, float scalex) {
		_radiuspart = rpart;
		_rollscalex = scalex;
		_drawtype = GL10.GL_TRIANGLE_STRIP;
		// Two initial points, two arcs of rpart points and the free point, each doubled across the
		// width: with rpart=3 this is 2+6+6+2=16.
		_pointcount = (rpart * 2 + 2) * 2;

		_vbuf = new FastBuffer(3, _pointcount);
		_tbuf = new FastBuffer(2, _pointcount);
		_triBuffer = new float[rpart * 2];
		// rpart must be at least 2 because this divides by rpart-1.
		float runit = 1.5707964F / (rpart - 1);
		float r = 0;
		// The table is filled backwards, so index 0 holds the angle pi/2, i.e. (0, 1), and the
		// last pair holds angle 0, i.e. (1, 0).
		int rindex = rpart * 2 - 2;
		for (int i = 0; i < rpart; i++) {
			_triBuffer[rindex] = FloatMath.cos(r);
			_triBuffer[rindex + 1] = FloatMath.sin(r);
			r += runit;
			rindex -= 2;
		}

		_verticesBytes = ByteUtil.byteBuffer(_pointcount * VECTOR_POINT_BYTE);
		_textureBytes = ByteUtil.byteBuffer(_pointcount * TEXTURE_POINT_BYTE);

		_vbuf.init(0, 0, 0, RollPaper.PAPER_WIDTH, 0, 0);
		_tbuf.init(0, 0, 1, 0);

		_width = RollPaper.PAPER_WIDTH;
	}

	public void update(float start, float radius, float overhang) {
		_vbuf.reset(2);
		_tbuf.reset(0, 4);

		// Arc length of a quarter turn at this radius.
		float curve = radius * 1.5707964F;
		// texture coordinates are normalized over a 512 unit texture length
		float tunit = curve / (_radiuspart - 1) / RollPaper.PAPER_HEIGHT;

		// The x position where both arcs end, which is also where the free edge hangs.
		float offsetx = radius * _rollscalex;

		float tstart = (6.2831855F * radius + start) / RollPaper.PAPER_HEIGHT;
		// ceil(t)-t is the distance to the next whole texture repeat, e.g. 2.3 gives 0.7, so
		// changing start scrolls the texture.
		float ty = FloatMath.ceil(tstart) - tstart + _radiuspart * tunit;

		_tbuf.put(radius / RollPaper.PAPER_HEIGHT + ty);
		_tbuf.put(radius / RollPaper.PAPER_HEIGHT + ty);
		for (int i = 0; i < _radiuspart; i++) {
			ty -= tunit;
			// Lower arc: y is negated, so it runs from (0, -radius) to (radius*rollscalex, 0).
			putPoint(i * 2, false, radius, ty, 0);
		}

		tstart = (1.5707964F * radius + start) / RollPaper.PAPER_HEIGHT;
		ty = FloatMath.ceil(tstart) - tstart - tunit;

		for (int i = 0; i < _radiuspart; i++) {
			ty += tunit;
			// Upper arc, from (0, radius) to (radius*rollscalex, 0), with the texture value rising
			// by tunit per step.
			putPoint(i * 2, true, radius, ty, 0);
		}

		// The free edge sits overhang below the arc end, and its texture value advances by
		// overhang in texture units.
		putFreePoint(offsetx, -overhang, ty + overhang / RollPaper.PAPER_HEIGHT);

		_vbuf.fill(_verticesBytes);
		_tbuf.fill(_textureBytes);
	}

	private void putFreePoint(float x, float y, float ty) {
		_vbuf.put(x, y);
		_vbuf.put(RollPaper.PAPER_WIDTH + x, y);

		_tbuf.put(ty);
		_tbuf.put(ty);
	}

	private void putPoint(int triIndex, boolean addy, float radius, float ty, float offsetx) {
		float x = _triBuffer[triIndex] * radius * _rollscalex + offsetx;
		float y = (addy ? _triBuffer[triIndex + 1] : -_triBuffer[triIndex + 1]) * radius;

		_vbuf.put(x, y);
		_vbuf.put(RollPaper.PAPER_WIDTH + x, y);

		_tbuf.put(ty);
		_tbuf.put(ty);
	}
}
