/*
 * Draws one textured mesh. A subclass fills the vertex and texture-coordinate buffers, the point
 * count and the primitive type. drawing applies this object's layout fields as a local transform
 * around a single glDrawArrays call. drawWith issues the same draw with no transform, alpha or
 * visibility handling.
 */
package com.melverio.game.drawable;

import com.melverio.game.opengl.Texture;
import com.melverio.game.textures.TextureN;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class CommonDrawable extends AbstractDrawable {

	protected Texture _bindt;
	protected ByteBuffer _textureBytes;
	protected ByteBuffer _verticesBytes;
	protected TextureN _texture;
	protected int _pointcount;
	public int _drawtype;

	public void setBindT(Texture bindt) {
		this._bindt = bindt;
	}

	public void drawing(GL10 gl) {
		if (_visiable) {

			// Loads the bound texture if needed; drawWith skips this step, so the texture must
			// already be loaded before drawWith is used.
			_bindt.ensureLoad(gl);

			boolean usealhpa = false;
			if (_alpha != 1) {
				usealhpa = true;
				gl.glColor4f(_alpha, _alpha, _alpha, _alpha);
			}

			// The push and pop keep this drawable's position, scale and rotation from reaching
			// later draws.
			gl.glPushMatrix();

			gl.glTranslatef(_x, _y, _z);

			if (_scalex != 1f || _scaley != 1f) {
				gl.glScalef(_scalex, _scaley, SCALEZ);
			}

			if (_degree != 0) {
				gl.glRotatef(_degree, 0, 0, 1f);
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

	public void drawWith(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, _bindt.getTextureId());
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _textureBytes);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, _verticesBytes);
		gl.glDrawArrays(_drawtype, 0, _pointcount);
	}
	
	public TextureN getTexture() {
		return _texture;
	}
}
