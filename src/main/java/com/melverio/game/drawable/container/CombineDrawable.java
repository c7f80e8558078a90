/*
 * Draws a group of components under one shared transform and alpha. drawing wraps the subclass's
 * drawComponent in a pushed matrix, and drawWith calls it under the caller's current matrix.
 */
package com.melverio.game.drawable.container;

import com.melverio.game.drawable.AbstractDrawable;

import javax.microedition.khronos.opengles.GL10;

public abstract class CombineDrawable extends AbstractDrawable {

	@Override
	public void drawing(GL10 gl) {
		if (_visiable) {

			boolean usealhpa = false;
			if (_alpha != 1) {
				usealhpa = true;
				gl.glColor4f(_alpha, _alpha, _alpha, _alpha);
			}

			gl.glPushMatrix();

			gl.glTranslatef(_x, _y, _z);

			// Rotation is issued before scale, so local content is scaled first and then rotated.
			if (_degree != 0) {
				gl.glRotatef(_degree, 0, 0, 1f);
			}

			if (_scalex != 1f || _scaley != 1f) {
				gl.glScalef(_scalex, _scaley, SCALEZ);
			}

			gl.glTranslatef(_offsetx, _offsety, 0);

			drawComponent(gl);

			gl.glPopMatrix();

			if (usealhpa) {
				gl.glColor4f(1, 1, 1, 1);
			}

		}
	}

	public void drawWith(GL10 gl) {
		drawComponent(gl);
	}

	protected abstract void drawComponent(GL10 gl);

}
