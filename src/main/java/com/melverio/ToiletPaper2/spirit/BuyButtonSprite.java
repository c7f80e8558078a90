/*
 * Draws one purchase row: a pressable background button carrying a coin-pile image, a coin amount,
 * a price label and a "Buy" label. The constructor converts the given design position and every
 * child offset through the shared coordinate mapper. contains, press and release forward to the
 * background button, so callers can hit-test the row and show its pressed state.
 */
package com.melverio.ToiletPaper2.spirit;

import com.melverio.ToiletPaper2.GLTextures;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.BitmapText;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.melverio.game.opengl.scale.ScaleType;

import javax.microedition.khronos.opengles.GL10;

public class BuyButtonSprite {
	private GlButton _bg;
	private Bitmap _coins1;
	private Bitmap _coins2;
	private Bitmap _coins3;
	/**
	 * Chosen in draw: 1, 2 and 3 pick the three coin bitmaps, and any other value draws no coin
	 * image.
	 */
	private int _coinPic;
	private BitmapText _coinNumText;
	private BitmapText _dollarText;
	private BitmapText _buyText;
	private CoordinateMapper _coordMapper;
	private float _x;
	private float _y;
	private float _coinX;
	private float _coinY;
	private float _dollarX;
	private float _dollarY;
	private float _coinNumX;
	private float _coinNumY;
	private float _buyX;
	private float _buyY;
	public BuyButtonSprite(GLTextures textures,int coinPic,int coinNum,String dollar,float X,float Y) {
		_bg = new GlButton(textures,GLTextures.BUY_BG_01,GLTextures.BUY_BG_02,ScaleType.KeepRatio,0,0);
		_coins1 = new Bitmap(textures,GLTextures.COINS_01,ScaleType.KeepRatio);
		_coins2 = new Bitmap(textures,GLTextures.COINS_02,ScaleType.KeepRatio);
		_coins3 = new Bitmap(textures,GLTextures.COINS_03,ScaleType.KeepRatio);
		_coinPic = coinPic;
		_dollarText = new BitmapText(textures);
		_dollarText.initWithText(dollar, "martina_regular.ttf", 15, 0xffffffff, false);
		_coinNumText = new BitmapText(textures);
		_coinNumText.initWithText(String.valueOf(coinNum),"martina_regular.ttf", 20, 0xff131e46, false);
		_buyText = new BitmapText(textures);
		_buyText.initWithText("Buy","martina_regular.ttf", 20, 0xff131e46, false);
		_coordMapper = ScaleFactory.COORD_MAPPER;
		_x = _coordMapper.genGameLengthX(X);
		_y = _coordMapper.genGameLengthY(Y);
		_coinX = _coordMapper.genGameLengthX(20);
		// Each child is centred vertically on the button at (button height - child height) / 2.
		// For example, a 60-unit button and a 20-unit text give an offset of 20.
		_coinY = (_bg.getHeight()-_coins1.getHeight())*0.5f;
		_dollarX = _coordMapper.genGameLengthX(180);
		_dollarY = (_bg.getHeight()-_dollarText.getHeight())*0.5f;
		_coinNumX = _coordMapper.genGameLengthX(65);
		_coinNumY = (_bg.getHeight()-_coinNumText.getHeight())*0.5f;
		_buyX = _coordMapper.genGameLengthX(240);
		_buyY = (_bg.getHeight()-_buyText.getHeight())*0.5f;
	}
	
	public boolean contains(float x,float y) {
		// Converts the point into the button's local coordinates by subtracting the row origin,
		// because the GlButton was built at 0,0 and is drawn after translating to _x,_y.
		return _bg.contains(x-_x, y-_y);
	}
	
	public void press() {
		_bg.press();
	}
	
	public void release() {
		_bg.release();
	}
	
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(_x, _y, 0);
		_bg.draw(gl);
		gl.glTranslatef(_coinX, _coinY, 0);
		switch(_coinPic) {
		case 1:
			_coins1.draw(gl);
			break;
		case 2:
			_coins2.draw(gl);
			break;
		case 3:
			_coins3.draw(gl);
			break;
		}
		gl.glTranslatef(-_coinX, -_coinY, 0);
		gl.glTranslatef(_coinNumX, _coinNumY, 0);
		_coinNumText.draw(gl);
		gl.glTranslatef(-_coinNumX, -_coinNumY, 0);
		gl.glTranslatef(_dollarX, _dollarY, 0);
		_dollarText.draw(gl);
		gl.glTranslatef(-_dollarX, -_dollarY, 0);
		gl.glTranslatef(_buyX, _buyY, 0);
		_buyText.draw(gl);
		gl.glTranslatef(-_buyX, -_buyY, 0);
		gl.glTranslatef(-_x, -_y, 0);
		gl.glPopMatrix();
	}
	
	public void update() {
		
	}
}
