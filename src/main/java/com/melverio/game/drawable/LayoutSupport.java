/*
 * Holds the 2D placement state that drawables share: a position, a size, per-axis scale, rotation,
 * alpha, and an offset that shifts local content away from the position. aline turns alignment
 * fractions into that offset. The conversion methods map local coordinates to world coordinates as
 * scale times (offset + local - center), plus the position. Rotation and z play no part in these
 * conversions.
 */
package com.melverio.game.drawable;

public abstract class LayoutSupport implements ILayoutSupport {

	public final static float SCALEZ = 1f;

	public float _x;
	public float _y;
	public float _z;

	protected float _width = 0;
	protected float _height = 0;
	protected float _scalex = 1;
	protected float _scaley = 1;
	protected float _scalez = 1;
	public float _degree = 0;
	public float _alpha = 1;

	protected float _offsetx;
	protected float _offsety;

	public boolean _visiable = true;

	protected float _centerx;
	protected float _centery;

	protected float _alinex;
	protected float _aliney;

	public void setScale(float scale) {
		this._scalex = this._scaley = scale;
	}

	public void setScale(float scalex, float scaley) {
		this._scalex = scalex;
		this._scaley = scaley;
	}

	/**
	 * Puts the point at fraction (paramx, paramy) of the size on the origin. With width 100 and
	 * _centerx 0, aline(0.5, 0.5) gives _offsetx -50, so getWorldRelX_p(0.5) is 0. The offset uses
	 * the size at the time of the call, so a later setWidth keeps the old offset until aline runs
	 * again.
	 */
	public void aline(float paramx, float paramy) {
		_offsetx = -paramx * _width + _centerx;
		_offsety = -paramy * _height + _centery;
	}

	public void alineCenter() {
		aline(0.5f, 0.5f);
	}

	/**
	 * Moves the position so the fractional point lands on (absx, absy). With width 100, offset 0,
	 * center 0 and scale 2, layoutTo(1, y, 300, ...) sets _x to 300 - 200 = 100.
	 */
	public void layoutTo(float paramx, float paramy, float absx, float absy) {
		_x = absx - (getWorldRelX_p(paramx));
		_y = absy - (getWorldRelY_p(paramy));
	}

	public void setPosition(float x, float y, float z) {
		this._x = x;
		this._y = y;
		this._z = z;
	}

	public void setOffset(float x, float y) {
		this._offsetx = x;
		this._offsety = y;
	}

	public float getOffsety() {
		return _offsety;
	}

	public void setOffsety(float offsety) {
		this._offsety = offsety;
	}

	public float getOffsetx() {
		return _offsetx;
	}

	public void setOffsetx(float offsetx) {
		this._offsetx = offsetx;
	}

	public void setWidth(float width) {
		this._width = width;
	}

	public void setHeight(float height) {
		this._height = height;
	}

	public float getScalex() {
		return _scalex;
	}

	public float getScaley() {
		return _scaley;
	}

	public float getScalez() {
		return _scalez;
	}

	public void refresh() {
	}

	/**
	 * Unlike aline, this also keeps the fractions in _alinex and _aliney.
	 */
	public void setAline(float x, float y) {
		_alinex = x;
		_aliney = y;
		aline(_alinex, _aliney);
	}

	public float getWidth() {
		return _width;
	}

	public float getHeight() {
		return _height;
	}

	public float getRectHeight() {
		return _height * _scaley;
	}

	public float getRectWidth() {
		return _width * _scalex;
	}

	public float getWorldRelX_p(float paramx) {
		return (_offsetx + _width * paramx - _centerx) * _scalex;
	}

	public float getWorldRelY_p(float paramy) {
		return (_offsety + _height * paramy - _centery) * _scaley;
	}

	public float getWorldRelX(float x) {
		return (_offsetx + x - _centerx) * _scalex;
	}

	public float getWorldRelY(float y) {
		return (_offsety + y - _centery) * _scaley;
	}

	public float toWorldX_p(float paramx) {
		return _x + getWorldRelX_p(paramx);
	}

	public float toWorldY_p(float paramy) {
		return _y + getWorldRelY_p(paramy);
	}

	public float toWorldX(float x) {
		return _x + getWorldRelX(x);
	}

	public float toWorldY(float y) {
		return _y + getWorldRelY(y);
	}

	/**
	 * Inverse of toWorldX: it removes the position, then the scale, then the offset. A zero scale
	 * divides by zero.
	 */
	public float toLocalX(float x) {
		return (x - _x) / _scalex - _offsetx + _centerx;
	}

	public float toLocalY(float y) {
		return (y - _y) / _scaley - _offsety + _centery;
	}

	public void setPosition(float x, float y) {
		this._x = x;
		this._y = y;
	}

	@Override
	public float getLocalX_p(float param) {
		return  _width * param - _centerx;
	}

	@Override
	public float getLocalY_p(float param) {
		return _height * param - _centery;
	}

	@Override
	public float getLocalX(float x) {
		return x - _centerx;
	}

	@Override
	public float getLocalY(float y) {
		return y - _centery;
	}

}
