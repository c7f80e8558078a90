/*
 * Shows one achievement icon in either its earned or not-earned picture, with an optional
 * selection picture behind it. The position is mapped from design coordinates. A caller hit-tests
 * with contains, sets the selected and earned flags, and draws.
 */
package com.melverio.ToiletPaper2.spirit;

import com.melverio.ToiletPaper2.GLTextures;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.melverio.game.opengl.scale.ScaleType;

import javax.microedition.khronos.opengles.GL10;

public class SingleAchievementSprite  {
	private Bitmap _selectPic;
	private Bitmap _earnPic;
	private Bitmap _notEarnPic;
	private float _x;
	private float _y;
	private boolean _isEarn;
	private boolean _isSelected;
	private CoordinateMapper _coordMapper;

	
	public SingleAchievementSprite(GLTextures textures, int earnTexturesId,int notEarnTexturesId,
			int selectedTexturesId, int x, int y) {
		_earnPic = new Bitmap(textures, earnTexturesId, ScaleType.KeepRatio);
		_notEarnPic = new Bitmap(textures, notEarnTexturesId, ScaleType.KeepRatio);
		_selectPic = new Bitmap(textures, selectedTexturesId, ScaleType.KeepRatio);

		_coordMapper = ScaleFactory.COORD_MAPPER;

		_x = _coordMapper.genGameLengthX(x);
		_y = _coordMapper.genGameLengthY(y);
	}

	public boolean contains(float x, float y) {
		// The hit area uses the earned picture's size for either state, and the bounds are strict,
		// so a touch exactly on an edge misses.
		return x > _x && x < (_x + _earnPic.getWidth()) && y > _y
				&& y < (_y + _earnPic.getHeight());
	}

	public void setIsSelected(boolean isSelected) {
		_isSelected = isSelected;
	}

	public boolean getIsSelected() {
		return _isSelected;
	}

	public void setIsEarn(boolean isEarn) {
		_isEarn = isEarn;
	}

	public boolean getIsEarn() {
		return _isEarn;
	}

	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(_x, _y, 0);

		if (_isSelected) {
			// Drawn before the icon so the highlight sits underneath it.
			_selectPic.draw(gl);
		}
		
		if(_isEarn){
			_earnPic.draw(gl);
		}else{
			_notEarnPic.draw(gl);
		}

		gl.glTranslatef(-_x, -_y, 0);
		gl.glPopMatrix();

	}

	public void update() {
	}

}
