/*
 * Draws the roll's circular end face as a textured triangle fan tilted around the Y axis. The
 * constructor precomputes unit-circle cosines and sines for each segment and the center texture
 * point. update() scales these to a radius, maps them into texture coordinates relative to
 * RollPaper's size, fills the byte buffers and sets the spin angle. drawing() then renders them,
 * so update() must run before the first draw.
 */
package com.melverio.ToiletPaper2.spirit;

import android.util.FloatMath;

import com.melverio.game.drawable.CommonDrawable;
import com.melverio.game.opengl.ByteUtil;
import com.melverio.game.util.MathUtil;

import javax.microedition.khronos.opengles.GL10;

public class Roll extends CommonDrawable {
	public static final int VECTOR_POINT_BYTE = 3 * 4;
	public static final int TEXTURE_POINT_BYTE = 2 * 4;

	private FastBuffer _vbuf;
	private FastBuffer _tbuf;
	private float[] _triBuffer;
	private float _viewdegree;

	public Roll(int segment, float scalex) {
		// scalex is taken as the cosine of the tilt: 0.663 gives about 48.5 degrees, negated.
		_viewdegree = -MathUtil.toDegrees((float) Math.acos(scalex));
		_drawtype = GL10.GL_TRIANGLE_FAN;
		// Holds the center point, one point per segment, and one extra slot filled by
		// copyToCurrent.
		_pointcount = segment + 2;

		_verticesBytes = ByteUtil.byteBuffer(_pointcount * VECTOR_POINT_BYTE);
		_textureBytes = ByteUtil.byteBuffer(_pointcount * TEXTURE_POINT_BYTE);
		_vbuf = new FastBuffer(3, _pointcount);
		_tbuf = new FastBuffer(2, _pointcount);

		float runit = (float) Math.PI * 2 / segment;

		int len = segment << 1;
		_triBuffer = new float[len];

		int i;
		float r = 0;
		for (i = 0; i < len; i += 2) {
			_triBuffer[i] = FloatMath.cos(r);
			_triBuffer[i + 1] = FloatMath.sin(r);
			r += runit;
		}
		_vbuf.init(0, 0, 0);
		_tbuf.put(0.5f, 0.5f);
	}

	public void update(float radian, float radius) {
		_degree = -MathUtil.toDegrees(radian);

		_vbuf.reset(1);
		_tbuf.reset(1);

		float x,y;
		int len = _triBuffer.length;
		for (int i = 0; i < len; i += 2) {
			x = _triBuffer[i] * radius;
			y = _triBuffer[i + 1] * radius;
			_vbuf.put(x, y);
			// Centers the texture on the roll's middle and flips Y, since texture rows run
			// downward.
			_tbuf.put(x / RollPaper.ROLL_WIDTH + 0.5f, 0.5f - y / RollPaper.ROLL_HEIGHT);
		}

		_vbuf.copyToCurrent(1);
		_tbuf.copyToCurrent(1);
		
		_vbuf.fill(_verticesBytes);
		_tbuf.fill(_textureBytes);

		// 计算绘制区域
		_centerx = radius * 2;
		// The width spans four radii with the center two radii in, and the height spans two radii.
		_width = _centerx * 2;
		_height = radius * 2;
	}

	@Override
	public void drawing(GL10 gl) {
		if (_visiable) {
			_bindt.ensureLoad(gl);
			boolean usealhpa = false;
			// Scales all channels by alpha, then restores white afterward so later draws are not
			// dimmed.
			if (_alpha != 1) {
				usealhpa = true;
				gl.glColor4f(_alpha, _alpha, _alpha, _alpha);
			}
			gl.glPushMatrix();
			gl.glTranslatef(_x, _y, _z);
			// Order: move, tilt around Y, scale, spin around Z, then offset.
			gl.glRotatef(_viewdegree, 0, 1, 0);
			if (_scalex != 1 || _scaley != 1) {
				gl.glScalef(_scalex, _scaley, 1);
			}
			if (_degree != 0) {
				gl.glRotatef(_degree, 0, 0, 1);
			}
			gl.glTranslatef(_offsetx, _offsety, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, _bindt.getTextureId());
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _textureBytes);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _verticesBytes);
			gl.glDrawArrays(_drawtype, 0, _pointcount);
			gl.glPopMatrix();
			if (usealhpa) {
				gl.glColor4f(1, 1, 1, 1);
			}
		}
	}
}
