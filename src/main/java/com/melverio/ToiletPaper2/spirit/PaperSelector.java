/*
 * Represents one tile of the pattern grid. It maps its design-space corner to screen units,
 * hit-tests touches against its background size, and draws the background, the pattern scaled to
 * fit, a lock overlay with the price while locked, and a marker while selected. The owner sets the
 * unlock and selected flags, and toJson writes the unlock flag out.
 */
package com.melverio.ToiletPaper2.spirit;

import android.graphics.Color;

import com.melverio.ToiletPaper2.GLTextures;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.BitmapText;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.melverio.game.opengl.scale.ScaleType;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

public class PaperSelector {
	
	/**
	 * The same object is reused: every toJson call overwrites "isunlock" and returns this
	 * instance.
	 */
	private JSONObject _resJo;
	private int _patternId;
	private Bitmap _paperBg;
	private Bitmap _paperLockBg;
	private Bitmap _paper;
	private Bitmap _selected;
	private BitmapText _coinNum;
	private int _coinCost;
	private boolean _isSelected;
	private boolean _isUnlocked;
	private CoordinateMapper _coordMapper;
	private float _x;
	private float _y;
	private float _paperWidth;
	private float _paperHeight;
	private float _scale;
	private float _xToLeft;
	private float _yToBottom;
	private float _coinTextX;
	private float _coinTextY;
	private float _selectX;
	private float _selectY;
	private Bitmap _side;
	private int _sideId;
	
	
	public PaperSelector(GLTextures textures,float X, float Y, int patternId, int sideId, int coinCost) {

		_paperBg = new Bitmap(textures, GLTextures.PAPER_SHOP_BG, ScaleType.FitScreen);
		_paperLockBg = new Bitmap(textures, GLTextures.PAPER_LOCK_BG, ScaleType.FitScreen);
		_paper = new Bitmap(textures, patternId, ScaleType.FitScreen);
		_selected = new Bitmap(textures, GLTextures.PAPER_SELECTED, ScaleType.KeepRatio);
		_coinNum = new BitmapText(textures);
		_coinNum.initWithText(String.valueOf(coinCost), "martina_regular.ttf", 12, Color.WHITE, false);
		
		_resJo = new JSONObject();
		_sideId = sideId;
		_patternId = patternId;
		_coordMapper = ScaleFactory.COORD_MAPPER;
		_coinCost = coinCost;
		// X and Y are design coordinates of the tile's bottom-left corner. They are mapped to
		// screen units once, here.
		_x = _coordMapper.genGameLengthX(X);
		_y = _coordMapper.genGameLengthY(Y);
		_paperWidth = _coordMapper.genGameLengthX(50);
		_paperHeight = _coordMapper.genGameLengthY(100);
		// The pattern is scaled so its height becomes 100 design units. Width uses the same
		// factor, which keeps the image's aspect ratio, and _paperWidth is used only to center it.
		_scale = _paperHeight / _paper.getHeight();
		// These offsets center a box of 50 by 100 design units inside the background.
		_xToLeft = (_paperBg.getWidth() - _paperWidth) * 0.5f;
		_yToBottom = (_paperBg.getHeight() - _paperHeight) * 0.5f;
		_coinTextX = (_paperBg.getWidth() - _coinNum.getWidth()) * 0.5f;
		_coinTextY = _coordMapper.genGameLengthY(5);
		_selectX = (_paperBg.getWidth() - _selected.getWidth()) * 0.5f;
		_selectY = _coordMapper.genGameLengthY(20);
	}
	
	/**
	 * Uses strict bounds over the background's size, so a touch exactly on an edge misses.
	 */
	public boolean cointains(float x,float y){
		if(x>_x&&x<_x+_paperBg.getWidth()&& y>_y&&y<_y+_paperBg.getHeight()){
			return true;
		}
		return false;
	}
	
	public void setIsUnlocked(boolean isUnlocked) {
		_isUnlocked = isUnlocked;
	}
	
	public boolean getIsUnlocked() {
		return _isUnlocked;
	}
	
	public void setIsSelected(boolean isSelected) {
		_isSelected = isSelected;
	}
	
	public boolean getIsSelected() {
		return _isSelected;
	}
	
	public int getCoinCost() {
		return _coinCost;
	}
	
	public int getSideId() {
		return _sideId;
	}
	
	public int getPatternId() {
		return _patternId;
	}
	
	public Bitmap getDragPaper() {
		return _paper;
	}
	public JSONObject toJson() throws JSONException {
		_resJo.put("isunlock", _isUnlocked);
		return _resJo;
	}
	
	public void update() {
		
	}
	
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(_x, _y, 0);
		_paperBg.draw(gl);
		gl.glTranslatef(_xToLeft, _yToBottom, 0);
		// The scale is undone with its reciprocal, not with a matrix pop, so the lock overlay and
		// marker below are drawn at unscaled size.
		gl.glScalef(_scale, _scale, 0);
		_paper.draw(gl);
		gl.glScalef(1/_scale, 1/_scale, 0);
		gl.glTranslatef(-_xToLeft, -_yToBottom, 0);
		if (!_isUnlocked) {
			_paperLockBg.draw(gl);
			gl.glTranslatef(_coinTextX, _coinTextY, 0);
			_coinNum.draw(gl);
			gl.glTranslatef(-_coinTextX, -_coinTextY, 0); 
			// if the paper isn't unlocked, draw the paperLockBg n the coinNum
		}
		// The marker is drawn last, so it sits above the lock overlay when both apply.
		if (_isSelected) {
			gl.glTranslatef(_selectX, _selectY, 0);
			_selected.draw(gl);
			gl.glTranslatef(-_selectX, -_selectY, 0);// if the paper is selected, draw the selected
		}
		gl.glTranslatef(-_x, -_y, 0);
		gl.glPopMatrix();
	}
}
