/*
 * Blinks a bitmap at a fixed spot, with its position mapped from design coordinates into game
 * space. The timing lives in draw, which adds the game's last frame span on every call, so the
 * blink only advances while the sprite is drawn.
 */
package com.melverio.ToiletPaper2.spirit;

import com.melverio.ToiletPaper2.GLTextures;
import com.melverio.ToiletPaper2.Game;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.melverio.game.opengl.scale.ScaleType;

import javax.microedition.khronos.opengles.GL10;

public class ShiningSprite {
	private Bitmap _shinePic;
	private float _x;
	private float _y;
	private long _shineTime;
	private Game _game;
	private CoordinateMapper _coordMapper;

	public ShiningSprite(GLTextures textures, int textures_id, float X, float Y,
			Game game) {
		_shinePic = new Bitmap(textures, textures_id, ScaleType.KeepRatio);
		_game = game;

		_coordMapper = ScaleFactory.COORD_MAPPER;

		_x = _coordMapper.genGameLengthX(X);
		_y = _coordMapper.genGameLengthY(Y);

	}

	public void draw(GL10 gl) {
		gl.glPushMatrix();

		gl.glTranslatef(_x, _y, 0);
		
		_shineTime = _shineTime + _game.getLastSpanTime(); 
		// The picture shows while the timer is above 500 and at most 1300. The frame that passes
		// 1300 resets it to 0 and draws nothing, so each cycle is about 500 hidden and 800 shown.
		if(_shineTime > 1300){
			_shineTime = 0;
		}
		else if(_shineTime > 500){
			_shinePic.draw(gl);
		}
		
		gl.glTranslatef(-_x, -_y, 0);
		gl.glPopMatrix();
	}

	public void update() {
	}
}
