/*
 * Shows a chosen rectangle of a texture at that rectangle's own size rather than the texture's
 * size.
 */
package com.melverio.game.drawable.frame;

import com.melverio.game.textures.TextureN;
import com.melverio.game.textures.utils.TextureUtil;
import com.melverio.game.textures.utils.TranslateMatrix;

public class RepeatFrame extends Frame {

	/**
	 * The implicit Frame() call runs init first, so the buffers exist when setRect binds.
	 */
	public RepeatFrame(TextureN texture, float startx, float starty, float width, float height) {
		_texture = texture;
		setRect(startx, starty, width, height);
	}

	public RepeatFrame(TextureN texture, float width, float height) {
		this(texture, 0, 0, width, height);
	}
	
	public void setRect(float startx, float starty, float width, float height) {
		_width = width;
		_height = height;
		TranslateMatrix tm = TextureUtil._simpleTm;
		tm.identity();
		// For example, startx 10 and width 50 bind the range 10..60 with a shift of -10.
		tm.translatef(-startx, -starty, 0);
		bind(startx, starty,startx+ width, starty+height, tm);
	}
}
