/*
 * Draws a texture region as a triangle strip. init allocates the strip buffers, and each bind
 * rewrites them through the shared filler in TextureUtil, using either an identity transform or
 * one the caller passes in. The size comes from the texture when one is given; resetTexture swaps
 * the texture and rebinds but keeps the old size.
 */
package com.melverio.game.drawable.frame;

import com.melverio.game.drawable.CommonDrawable;
import com.melverio.game.opengl.ByteUtil;
import com.melverio.game.textures.TextureN;
import com.melverio.game.textures.utils.FrameFiller;
import com.melverio.game.textures.utils.ITransform;
import com.melverio.game.textures.utils.TextureUtil;
import com.melverio.game.textures.utils.TranslateMatrix;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;

public class Frame extends CommonDrawable {

	/**
	 * Must run before any bind, because bind writes into these buffers.
	 */
	protected void init() {
		_verticesBytes = ByteUtil.byteBuffer(TextureUtil.FRAME_STRIP_VECTOR_BYTES);
		_textureBytes = ByteUtil.byteBuffer(TextureUtil.FRAME_STRIP_TEXTURE_BYTES);
		_drawtype = GL10.GL_TRIANGLE_STRIP;
		_pointcount = TextureUtil.FRAME_STRIP_POINTS;
	}

	public Frame() {
		init();
	}

	public Frame(TextureN texture) {
		init();
		_texture = texture;
		_width = texture._width;
		_height = texture._height;
		bind(_texture.getMinX(), _texture.getMinY(), _texture.getMaxX(),
				_texture.getMaxY());
	}

	public Frame(TextureN texture, ITransform tm) {
		init();
		_texture = texture;
		_width = texture._width;
		_height = texture._height;
		bindVisiable(tm);
	}

	protected void bindVisiable() {
		TranslateMatrix tm = TextureUtil._simpleTm;
		tm.identity();
		bind(_texture.getMinX(), _texture.getMinY(), _texture.getMaxX(),
				_texture.getMaxY(), tm);
	}

	public void resetTexture(TextureN t) {
		this._texture = t;

		TranslateMatrix tm = TextureUtil._simpleTm;
		tm.identity();
		bind(_texture.getMinX(), _texture.getMinY(), _texture.getMaxX(),
				_texture.getMaxY(), tm);
	}

	protected void bindVisiable(ITransform tm) {
		bind(_texture.getMinX(), _texture.getMinY(), _texture.getMaxX(),
				_texture.getMaxY(), tm);
	}

	protected void bind(float x1, float y1, float x2, float y2) {
		TranslateMatrix tm = TextureUtil._simpleTm;
		tm.identity();
		bind(x1, y1, x2, y2, tm);
	}

	/**
	 * The filler and the identity matrix are static objects shared through TextureUtil, so binds
	 * that overlap would overwrite each other's data.
	 */
	protected void bind(float x1, float y1, float x2, float y2, ITransform trans) {
		FrameFiller filler = TextureUtil._fFiller;
		filler.clear();
		filler.addPoints(x1, y1, x2, y2, trans,_texture);
		// Positions return to 0 so the GL pointer calls read from the first vertex.
		filler.appendStrip(_verticesBytes, _textureBytes);
		((Buffer) _verticesBytes).position(0);
		((Buffer) _textureBytes).position(0);
	}
}
