/*
 * Runs the coin shop screen, which only responds while the game status is 4. It draws a
 * background, a centred title and five buy buttons. A touch down on a button presses it and plays
 * a click. A touch up releases every button, and a lift over a button starts the purchase of the
 * product at that button's index in GameActivity.productIDs. Touch Y is flipped against the design
 * height so hit tests use the same bottom-up space as drawing.
 */
package com.melverio.ToiletPaper2.spirit;

import android.view.MotionEvent;

import com.melverio.ToiletPaper2.GLTextures;
import com.melverio.ToiletPaper2.Game;
import com.melverio.ToiletPaper2.GameActivity;
import com.melverio.ToiletPaper2.Sounds;
import com.melverio.game.layout.Screen;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.melverio.game.opengl.scale.ScaleType;

import javax.microedition.khronos.opengles.GL10;

public class CoinShopSprite extends SceneSprite
{
	private Bitmap _coinShopBg;
	private Bitmap _title;
	
	private BuyButtonSprite _buyButton1;
	private BuyButtonSprite _buyButton2;
	private BuyButtonSprite _buyButton3;
	private BuyButtonSprite _buyButton4;
	private BuyButtonSprite _buyButton5;
	
	private CoordinateMapper _coordMapper;
	
	private Game _game;
	
	private float _titleX;
	private float _titleY;
	
	public CoinShopSprite(GLTextures textures, Game game)
	{
		_coinShopBg = new Bitmap(textures,GLTextures.SINGLE_GAME_OVER_BG, ScaleType.FitScreen);
		_title = new Bitmap(textures, GLTextures.COINS_SHOP, ScaleType.KeepRatio);
		
		// Button order is tied to dhTouchesUp: button n buys productIDs[n-1], so reordering these
		// lines changes which product each button sells.
		_buyButton1 = new BuyButtonSprite(textures, 1, 3000, "$1.99", 20, 335);
        _buyButton2 = new BuyButtonSprite(textures, 2, 5000, "$2.99", 20, 260);
        _buyButton3 = new BuyButtonSprite(textures, 2, 7500, "$3.99", 20, 185);
        _buyButton4 = new BuyButtonSprite(textures, 3, 10000, "$4.99", 20, 110);
        _buyButton5 = new BuyButtonSprite(textures, 3, 15000, "$5.99", 20, 35);
		
		_coordMapper = ScaleFactory.COORD_MAPPER;
		
		_game = game;
		
		// Centres the title by taking half the spare width; for example, a 480-wide screen and a
		// 200-wide title give 140.
		_titleX = (Screen.CURRENT_SCREEN.getWidth() - _title.getWidth()) * 0.5f;
		_titleY = _coordMapper.genGameLengthY(415);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Only status 4 is handled. An action other than the four listed falls out of the inner
		// switch into default and returns false.
		switch (_game.getGameStatu())
        {
            // coin shop state
            case 4:
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_CANCEL:
                        return dhTouchesCancel(event);
                    case MotionEvent.ACTION_MOVE:
                        return dhTouchesMove(event);
                    case MotionEvent.ACTION_DOWN:
                        return dhTouchesDown(event);
                    case MotionEvent.ACTION_UP:
                        return dhTouchesUp(event);
                }
            default:
                return false;
        }
	}
	
	/**
	 * Clears every pressed state so no button stays drawn as held after the gesture is cancelled.
	 */
	private boolean dhTouchesCancel(MotionEvent event) {
		_buyButton1.release();
		_buyButton2.release();
		_buyButton3.release();
		_buyButton4.release();
		_buyButton5.release();
		return false;
	}

	private boolean dhTouchesUp(MotionEvent event) {
		float X = event.getX();
		// Screen Y grows downward, so subtracting it from the mapped design height (480) gives a
		// bottom-up Y; if that height maps to 800, a touch at y=100 becomes 700.
		float Y = _coordMapper.genGameLengthY(480) - event.getY();
		
		// Releases all buttons before the hit test, so a finger lifted off a button still clears
		// its pressed look.
		_buyButton1.release();
		_buyButton2.release();
		_buyButton3.release();
		_buyButton4.release();
		_buyButton5.release();

		// The first button whose bounds contain the point wins. The purchase fires on lift, not on
		// press.
		if(_buyButton1.contains(X, Y)){
			GameActivity._this.buyItem((GameActivity.productIDs)[0]);
		}else if(_buyButton2.contains(X, Y)){
			GameActivity._this.buyItem((GameActivity.productIDs)[1]);
		}else if(_buyButton3.contains(X, Y)){
			GameActivity._this.buyItem((GameActivity.productIDs)[2]);
		}else if(_buyButton4.contains(X, Y)){
			GameActivity._this.buyItem((GameActivity.productIDs)[3]);
		}else if(_buyButton5.contains(X, Y)){
			GameActivity._this.buyItem((GameActivity.productIDs)[4]);
		}else {
			return false;
		}

		return true;
	}

	private boolean dhTouchesMove(MotionEvent event) {
		return false;
	}

	private boolean dhTouchesDown(MotionEvent event) {
		float X = event.getX();
		float Y = _coordMapper.genGameLengthY(480) - event.getY();
		
		if(_buyButton1.contains(X, Y)){
			_buyButton1.press();
			GameActivity.playSound(Sounds.BUTTON_CLICK);
		}else if(_buyButton2.contains(X, Y)){
			_buyButton2.press();
			GameActivity.playSound(Sounds.BUTTON_CLICK);
		}else if(_buyButton3.contains(X, Y)){
			_buyButton3.press();
			GameActivity.playSound(Sounds.BUTTON_CLICK);
		}else if(_buyButton4.contains(X, Y)){
			_buyButton4.press();
			GameActivity.playSound(Sounds.BUTTON_CLICK);
		}else if(_buyButton5.contains(X, Y)){
			_buyButton5.press();
			GameActivity.playSound(Sounds.BUTTON_CLICK);
		}else {
			return false;
		}

		return true;
	}
	
	@Override
	public void draw(GL10 gl)
	{
		gl.glPushMatrix();
		gl.glTranslatef(_x, 0.0f, 0.0f);
		
		_coinShopBg.draw(gl);
		// Moves to the title position and then undoes it, so the buttons draw in scene coordinates
		// rather than relative to the title.
		gl.glTranslatef(_titleX, _titleY, 0.0f);
		_title.draw(gl);
		gl.glTranslatef(-_titleX, -_titleY, 0.0f);
		
		_buyButton1.draw(gl);
		_buyButton2.draw(gl);
		_buyButton3.draw(gl);
		_buyButton4.draw(gl);
		_buyButton5.draw(gl);
		
		gl.glTranslatef(-_x, 0.0f, 0.0f);
		gl.glPopMatrix();
	}

	@Override
	public void update()
	{
	}

}
