/*
 * An OpenGL button that shows an up, a down or a disabled bitmap depending on its state. Positions
 * go through ScaleFactory.COORD_MAPPER into game coordinates and are cached in a RectF, which
 * contains() uses for hit tests. press() and release() switch the image only while the button is
 * pressable and visible. draw() scales the current image about its centre.
 */
package com.melverio.ToiletPaper2.spirit;

import android.graphics.RectF;

import com.melverio.ToiletPaper2.GLTextures;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.melverio.game.opengl.scale.ScaleType;

import javax.microedition.khronos.opengles.GL10;

public class GlButton {

	/**
	 * Game-space position after mapping; it is also the top-left corner of the hit rect.
	 */
	private float _x;
	private float _y;
	/**
	 * Hit-area size, read once from the first bitmap; setImg leaves it unchanged, so it can differ
	 * from the drawn image.
	 */
	private float _width;
	private float _height;
	/**
	 * Draw-only scale about the image centre; the hit rect ignores it.
	 */
	private float _scale;

	private boolean _isPressed = false;
	/**
	 * When false the button is not drawn, contains() returns false, and press() and release() do
	 * nothing.
	 */
	private boolean _isVisitable = true;
	private boolean _isPressable = true;

	private RectF _rect = new RectF();

	private Bitmap _upImg;
	private Bitmap _downImg;
	private Bitmap _unableImg;
	private Bitmap _currentImg;

	/**
	 * Stores position and size but keeps no bitmap, so getImg returns null until setImg is called.
	 */
	public GlButton(int X, int Y, Bitmap bitmap) {
		_x = ScaleFactory.COORD_MAPPER.genGameLengthX(X);
		_y = ScaleFactory.COORD_MAPPER.genGameLengthY(Y);
		_width = bitmap.getWidth();
		_height = bitmap.getHeight();
		_scale = 1;
		updateRect();
	}

	/**
	 * Creates all three bitmaps from the same texture set and scale type; the size comes from the
	 * up image.
	 */
	public GlButton(GLTextures textures, int upImgID, int downImgID, int unableImgID, ScaleType scaltype, float X, float Y) {
		_upImg = new Bitmap(textures, upImgID, scaltype);
		_downImg = new Bitmap(textures, downImgID, scaltype);
		_unableImg = new Bitmap(textures, unableImgID, scaltype);
		_currentImg = _upImg;
		_x = ScaleFactory.COORD_MAPPER.genGameLengthX(X);
		_y = ScaleFactory.COORD_MAPPER.genGameLengthY(Y);
		_width = _upImg.getWidth();
		_height = _upImg.getHeight();
		_scale = 1;
		updateRect();
	}

	/**
	 * One image id serves for up, down and, through the next constructor, the disabled image as
	 * well.
	 */
	public GlButton(GLTextures textures, int ImgID, ScaleType scaletype, float X, float Y) {
		this(textures, ImgID, ImgID, scaletype, X, Y);
	}

	/**
	 * The disabled image is built from the up image id.
	 */
	public GlButton(GLTextures textures, int upImgID, int downImgID, ScaleType scaletype, float X, float Y) {
		this(textures, upImgID, downImgID, upImgID, scaletype, X, Y);
	}

	/**
	 * Enabling only restores the up image when the disabled image is showing, so a down image
	 * stays in place.
	 */
	public void setPressable(boolean isPressable) {
		_isPressable = isPressable;
		if (!_isPressable) {
			_currentImg = _unableImg;
		} else {
			if (_currentImg == _unableImg) {
				_currentImg = _upImg;
			}
		}
	}

	public Bitmap getImg() {
		return _currentImg;
	}

	/**
	 * Leaves the disabled image and the hit size untouched.
	 */
	public void setImg(Bitmap bitmap) {
		_currentImg = bitmap;
		_upImg = bitmap;
		_downImg = bitmap;
	}

	public void setImg(Bitmap upImg, Bitmap downImg) {
		_upImg = upImg;
		_downImg = downImg;
		_currentImg = upImg;
	}

	/**
	 * With x=10 and width=40, the rect spans 10 to 50 horizontally.
	 */
	private void updateRect() {
		_rect.left = _x;
		_rect.right = _x + _width;

		_rect.top = _y;
		_rect.bottom = _y + _height;
	}

	public void setXY(float X, float Y) {
		_x = ScaleFactory.COORD_MAPPER.genGameLengthX(X);
		_y = ScaleFactory.COORD_MAPPER.genGameLengthY(Y);
		updateRect();
	}

	/**
	 * X stays as it was; only the vertical edges of the rect move.
	 */
	public void setY(float Y) {
		_y = ScaleFactory.COORD_MAPPER.genGameLengthY(Y);
		updateRect();
	}

	public void setVisitable(boolean visitable) {
		_isVisitable = visitable;
	}

	/**
	 * Tests against the rect in mapped game coordinates, so the point must be in that same space.
	 */
	public boolean contains(float X, float Y) {
		if (!_isVisitable)
			return false;
		return _rect.contains(X, Y);
	}

	/**
	 * Does nothing while the button is disabled or hidden, so isPressed() stays false.
	 */
	public void press() {
		if (_isPressable && _isVisitable) {
			_isPressed = true;
			_currentImg = _downImg;
		}
	}

	public void release() {
		if (_isPressable && _isVisitable) {
			_isPressed = false;
			_currentImg = _upImg;
		}
	}

	public boolean isPressed() {
		return _isPressed;
	}

	public void setScale(float scale) {
		_scale = scale;
	}

	/**
	 * Size of the current image, not the hit size fixed at construction.
	 */
	public float getWidth() {
		return _currentImg.getWidth();
	}

	public float getHeight() {
		return _currentImg.getHeight();
	}

	/**
	 * Moves to the image centre, scales, then moves back by half the size, so the image scales
	 * about its centre; at scale 1 it draws at (x, y). Push and pop keep the transform from
	 * affecting later draws.
	 */
	public void draw(GL10 gl) {
		if (_isVisitable) {
			gl.glPushMatrix();
			gl.glTranslatef(_x + _currentImg.getWidth() / 2, _y + _currentImg.getHeight() / 2, 0);
			gl.glScalef(_scale, _scale, 1);
			gl.glTranslatef(-_currentImg.getWidth() / 2, -_currentImg.getHeight() / 2, 0);
			_currentImg.draw(gl);
			gl.glPopMatrix();
		}
	}
}
