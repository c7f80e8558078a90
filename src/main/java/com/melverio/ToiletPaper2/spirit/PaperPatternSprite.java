/*
 * Runs the paper-pattern shop screen. It builds fifteen PaperSelector tiles in a five-by-three
 * grid, keeps the coin balance and the index of the chosen pattern, and loads or saves each tile's
 * unlock flag as a JSONArray in list order. Touches pass through a three-state machine held in
 * _paperPatternStatue. A touch down presses buttons and plays a click, and a touch up releases
 * every button and then acts on the state: it selects a tile, opens a buy dialog, completes a
 * purchase or starts a scene change. draw renders the grid and, outside NORMAL, a confirm dialog
 * on top.
 */
package com.melverio.ToiletPaper2.spirit;

import android.view.MotionEvent;

import com.melverio.ToiletPaper2.GLTextures;
import com.melverio.ToiletPaper2.Game;
import com.melverio.ToiletPaper2.GameActivity;
import com.melverio.ToiletPaper2.Param;
import com.melverio.ToiletPaper2.Sounds;
import com.melverio.game.layout.Screen;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.BitmapText;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.melverio.game.opengl.scale.ScaleType;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;

public class PaperPatternSprite extends SceneSprite {
	
	/**
	 * These values are stored in _paperPatternStatue: NORMAL shows only the grid, COIN_ENOUGH
	 * shows the dialog with the price and coin icon, and COIN_NOT_ENOUGH shows the dialog pointing
	 * to the coin shop.
	 */
	public static final int NORMAL = 0;
	public static final int COIN_ENOUGH = 1;
	public static final int COIN_NOT_ENOUGH = 2;

	private Bitmap _bg;
	private Bitmap _title;
	private Bitmap _coinBg;
	private GlButton _coinShop;
	private GlButton _back;
	private Bitmap _confirmBg;
	private Bitmap _coin;
	private GlButton _yes;
	private GlButton _close;
	private BitmapText _confirmText;
	private BitmapText _coinText;
	private BitmapText _coinNum;
	/**
	 * The balance shown through _coinNum. The label is rebuilt only by initPaperPatternCoin, so
	 * changing this value alone does not change what is drawn.
	 */
	private int _totalCoin;
	/**
	 * Index into _paperList of the selected tile. Selection changes always deselect this index and
	 * select the new one, so only one tile stays selected.
	 */
	private int _currentPaper;
	/**
	 * List order is the identity of a pattern: it matches the JSON array index, _currentPaper and
	 * _paperToBuy.
	 */
	private ArrayList<PaperSelector> _paperList;
	private PaperSelector _paperPattern1;
	private PaperSelector _paperPattern2;
	private PaperSelector _paperPattern3;
	private PaperSelector _paperPattern4;
	private PaperSelector _paperPattern5;
	private PaperSelector _paperPattern6;
	private PaperSelector _paperPattern7;
	private PaperSelector _paperPattern8;
	private PaperSelector _paperPattern9;
	private PaperSelector _paperPattern10;
	private PaperSelector _paperPattern11;
	private PaperSelector _paperPattern12;
	private PaperSelector _paperPattern13;
	private PaperSelector _paperPattern14;
	private PaperSelector _paperPattern15;
	private int _paperPatternStatue;
	/**
	 * Set when a locked tile is tapped and read when yes is pressed in COIN_ENOUGH. It is stale in
	 * any other state.
	 */
	private int _paperToBuy;
	private CoordinateMapper _coordMapper;
	private Game _game;
	private float _titleX;
	private float _titleY;
	private float _coinBgX;
	private float _coinBgY;
	private float _coinNumX;
	private float _coinNumY;
	private float _confirmBgX;
	private float _confirmBgY;
	private float _confirmTextX;
	private float _confirmTextY;
	private float _coinX;
	private float _coinY;
	private float _coinTextX;
	private float _coinTextY;

	/**
	 * paperId must be 0..14, otherwise the get call below throws. coin becomes the starting
	 * balance.
	 */
	public PaperPatternSprite(GLTextures textures, Game game, JSONArray jarr, int coin, int paperId) {
		_bg = new Bitmap(textures, GLTextures.GAME_BG, ScaleType.FitScreen);
		_title = new Bitmap(textures, GLTextures.PAPER_PATTERN, ScaleType.KeepRatio);
		_coinBg = new Bitmap(textures, GLTextures.COINS_BG, ScaleType.KeepRatio);
		_coinShop = new GlButton(textures, GLTextures.COINSHOP_01, GLTextures.COINSHOP_02, 
    			ScaleType.KeepRatio, 255, 385);
		_back = new GlButton(textures, GLTextures.B_BACK_01, GLTextures.B_BACK_02, 
    			ScaleType.KeepRatio, 15, 385);
		_confirmBg = new Bitmap(textures, GLTextures.CONFIRM_BG, ScaleType.KeepRatio);
		_coin = new Bitmap(textures, GLTextures.COINS, ScaleType.KeepRatio);
		_yes = new GlButton(textures, GLTextures.YES_01, GLTextures.YES_02, ScaleType.KeepRatio, 68, 200);
		_close = new GlButton(textures, GLTextures.CLOSE_01, GLTextures.CLOSE_02, ScaleType.KeepRatio, 250, 320);
		_confirmText = new BitmapText(textures);
		_confirmText.initWithText("New Paper Cost", "martina_regular.ttf", 19, 0xff4a3a21, false);
		_coinText = new BitmapText(textures);
		// The text is regenerated with the tapped tile's real cost each time a purchase is
		// offered.
		_coinText.initWithText("3000", "martina_regular.ttf", 20, 0xff392b14, false);
		_totalCoin = coin;
		_currentPaper = paperId;
		_coinNum = new BitmapText(textures);
		_coinNum.initWithText(String.valueOf(_totalCoin), "martina_regular.ttf", 15, 0xfffffe8c, false);
        // initialize the paperlist
        _paperList = new ArrayList<PaperSelector>();
        // The grid has columns at x 20, 79, 138, 197 and 256, each 59 apart, and rows at y 270,
        // 150 and 30. The last argument is the cost: tile 0 costs 0, and costs rise by row up to
        // 5000 for the last two tiles.
        _paperPattern1 = new PaperSelector(textures, 20, 270, GLTextures.PAPER_PATTERN_01, GLTextures.PAPER_SIDE_01, 0);
        _paperList.add(_paperPattern1);
        _paperPattern2 = new PaperSelector(textures, 79, 270, GLTextures.PAPER_PATTERN_02, 
        		GLTextures.PAPER_SIDE_02, 300);
        _paperList.add(_paperPattern2);
        _paperPattern3 = new PaperSelector(textures, 138, 270, GLTextures.PAPER_PATTERN_03, 
        		GLTextures.PAPER_SIDE_03, 500);
        _paperList.add(_paperPattern3);
        _paperPattern4 = new PaperSelector(textures, 197, 270, GLTextures.PAPER_PATTERN_04, 
        		GLTextures.PAPER_SIDE_04, 500);
        _paperList.add(_paperPattern4);
        _paperPattern5 = new PaperSelector(textures, 256, 270, GLTextures.PAPER_PATTERN_05, 
        		GLTextures.PAPER_SIDE_05, 500);
        _paperList.add(_paperPattern5);
        _paperPattern6 = new PaperSelector(textures, 20, 150, GLTextures.PAPER_PATTERN_06, 
        		GLTextures.PAPER_SIDE_06, 1000);
        _paperList.add(_paperPattern6);
        _paperPattern7 = new PaperSelector(textures, 79, 150, GLTextures.PAPER_PATTERN_07, 
        		GLTextures.PAPER_SIDE_07, 1000);
        _paperList.add(_paperPattern7);
        _paperPattern8 = new PaperSelector(textures, 138, 150, GLTextures.PAPER_PATTERN_08, 
        		GLTextures.PAPER_SIDE_08, 1000);
        _paperList.add(_paperPattern8);
        _paperPattern9 = new PaperSelector(textures, 197, 150, GLTextures.PAPER_PATTERN_09, 
        		GLTextures.PAPER_SIDE_09, 2000);
        _paperList.add(_paperPattern9);
        _paperPattern10 = new PaperSelector(textures, 256, 150, GLTextures.PAPER_PATTERN_10, 
        		GLTextures.PAPER_SIDE_10, 2000);
        _paperList.add(_paperPattern10);
        _paperPattern11 = new PaperSelector(textures, 20, 30, GLTextures.PAPER_PATTERN_11, 
        		GLTextures.PAPER_SIDE_11, 3000);
        _paperList.add(_paperPattern11);
        _paperPattern12 = new PaperSelector(textures, 79, 30, GLTextures.PAPER_PATTERN_12, 
        		GLTextures.PAPER_SIDE_12, 3000);
        _paperList.add(_paperPattern12);
        _paperPattern13 = new PaperSelector(textures, 138, 30, GLTextures.PAPER_PATTERN_13, 
        		GLTextures.PAPER_SIDE_13, 3000);
        _paperList.add(_paperPattern13);
        _paperPattern14 = new PaperSelector(textures, 197, 30, GLTextures.PAPER_PATTERN_14, 
        		GLTextures.PAPER_SIDE_14, 5000);
        _paperList.add(_paperPattern14);
        _paperPattern15 = new PaperSelector(textures, 256, 30, GLTextures.PAPER_PATTERN_15, 
        		GLTextures.PAPER_SIDE_15, 5000);
        _paperList.add(_paperPattern15);
        // The selection is set before initJson runs and is not checked against the unlock flags.
        _paperList.get(_currentPaper).setIsSelected(true);
		_coordMapper = ScaleFactory.COORD_MAPPER;
		// initialize the game
        _game = game;
        // Centered horizontally: x = (screen width - title width) / 2. The other positions are
        // design coordinates mapped through genGameLength.
        _titleX = (Screen.CURRENT_SCREEN.getWidth() - _title.getWidth()) * 0.5f;
        _titleY = _coordMapper.genGameLengthY(420);
        _coinBgX = _coordMapper.genGameLengthX(80);
        _coinBgY = _coordMapper.genGameLengthY(390);
        _coinNumX = _coordMapper.genGameLengthX(115);
        // Centers the coin count vertically inside the coin background: the top gap equals the
        // bottom gap.
        _coinNumY = _coinBgY + (_coinBg.getHeight() - _coinNum.getHeight()) * 0.5f;
        _confirmBgX = (Screen.CURRENT_SCREEN.getWidth() - _confirmBg.getWidth()) * 0.5f;
        _confirmBgY = _coordMapper.genGameLengthY(180);
        _confirmTextX = (Screen.CURRENT_SCREEN.getWidth() - _confirmText.getWidth()) * 0.5f;
        _confirmTextY = _coordMapper.genGameLengthY(290);
        _coinX = _coordMapper.genGameLengthX(115);
        _coinY = _coordMapper.genGameLengthY(250);
        _coinTextX = _coordMapper.genGameLengthX(145);
        _coinTextY = _coordMapper.genGameLengthY(250);
		// If parsing throws, the flags already set stay set and later tiles keep their Java
		// default of false.
		try {
            initJson(jarr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	/**
	 * Produces one object per tile in list order, which is the shape initJson reads back.
	 */
	public JSONArray writeJson() throws JSONException {
		JSONArray jarr = new JSONArray();
		for (int i = 0; i < _paperList.size(); i++) {
			jarr.put(_paperList.get(i).toJson());
		}
		return jarr;
	}

	/**
	 * A null or empty array unlocks only tile 0. Otherwise entry i sets tile i, and a missing
	 * "isunlock" key yields false through optBoolean. A shorter array leaves the remaining tiles
	 * unchanged, and an array longer than fifteen entries makes the get call throw.
	 */
	public void initJson(JSONArray jarr) throws JSONException {
		boolean isunlock;
		if (jarr == null || jarr.length() == 0) {
			for (int i = 0; i < _paperList.size(); i++) {
				if (i == 0) {
					_paperList.get(i).setIsUnlocked(true);
				}
				else {
					_paperList.get(i).setIsUnlocked(false);
				}
			}
		}
		else {
			for (int i = 0; i < jarr.length(); i++) {
				isunlock = jarr.optJSONObject(i).optBoolean("isunlock");
				_paperList.get(i).setIsUnlocked(isunlock);
			}
		}
	}
	
	public int getPaperPatternStatue() {
		return _paperPatternStatue;
	}
	public void setPaperPatternStatue(int statue) {
		_paperPatternStatue = statue;
	}
	/**
	 * Call initPaperPatternCoin afterwards to show the new balance.
	 */
	public void addTotalCoin(int coins) {
		_totalCoin = _totalCoin + coins;
	}
	public int getTotalCoin() {
		return _totalCoin;
	}
	public ArrayList<PaperSelector> getPaperList() {
		return _paperList;
	}
	public int getCurrentPaper() {
		return _currentPaper;
	}
	public void initPaperPatternCoin() {
		_coinNum.initWithText(String.valueOf(_totalCoin), "martina_regular.ttf", 15, 0xfffffe8c, false);
		
	}

	/**
	 * Returns false when this scene is not the active game status, including during a scene
	 * change, so taps made while a transition runs are not handled here.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// only handle touches while this scene is the active one
		if(_game.getGameStatu() != Param.GAME_PAPER_PATTERN){
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return dhTouchesDown(event);
		case MotionEvent.ACTION_MOVE:
			return dhTouchesMove(event);
		case MotionEvent.ACTION_UP:
			return dhTouchesUp(event);
		case MotionEvent.ACTION_CANCEL:
			return dhTouchesCancel(event);

		default:
			return false;		
			}
					
	}
	
	private boolean dhTouchesCancel(MotionEvent event) {
		return false;
	}
	
	private boolean dhTouchesUp(MotionEvent event) {
		float x = event.getX();
		// Touch y counts from the top, so it is flipped to bottom-up game space by subtracting it
		// from the mapped design screen height.
		float y = _coordMapper.genGameLengthY(Param.DESIGNED_SCREEN_HEIGHT) - event.getY();
		// Every button is released first, so a press started on touch down never stays stuck,
		// wherever the finger lifts.
		_coinShop.release();
		_yes.release();
		_close.release();
		_back.release();
		if (_paperPatternStatue == NORMAL) {
			if (_coinShop.contains(x, y)) {
				if(_game.getGameStatu() == Param.GAME_PAPER_PATTERN){
					SceneSprite currentsprite = _game.getSceneSpriteList().get(Param.GAME_PAPER_PATTERN);
					SceneSprite targetsprite = _game.getSceneSpriteList().get(Param.GAME_COINSHOP);
					// The target scene becomes active through GAME_SCENE_CHANGE, which also shuts
					// this handler off through the guard in onTouchEvent.
					_game.setSceneChange(currentsprite, targetsprite, true);
					_game.setGameStatu(Param.GAME_SCENE_CHANGE);
				}
				return true;
			}
			if (_back.contains(x, y) && _game.getGameStatu() == Param.GAME_PAPER_PATTERN) {
				// _fromGameOver chooses the return target: the game-over scene or the cover.
				if (!_game._fromGameOver) {
					SceneSprite currentsprite = _game.getSceneSpriteList().get(Param.GAME_PAPER_PATTERN);
					SceneSprite targetsprite = _game.getSceneSpriteList().get(Param.GAME_COVER);
					_game.setSceneChange(currentsprite, targetsprite, false);
					_game.setGameStatu(Param.GAME_SCENE_CHANGE);
				}
				else {
					SceneSprite currentsprite = _game.getSceneSpriteList().get(Param.GAME_PAPER_PATTERN);
					SceneSprite targetsprite = _game.getSceneSpriteList().get(Param.GAME_OVER);
					_game.setSceneChange(currentsprite, targetsprite, true);
					_game.setGameStatu(Param.GAME_SCENE_CHANGE);
				}
				return true;
			}
			// Tapping an unlocked tile that is not selected swaps the selection, and tapping the
			// selected tile does nothing. Tapping a locked tile opens the dialog state that fits
			// the balance: with 400 coins, tile 2 (cost 500) gives COIN_NOT_ENOUGH, and with 600
			// coins it gives COIN_ENOUGH with "500" shown.
			for (int i = 0; i < _paperList.size(); i++) {
				if (_paperList.get(i).cointains(x, y)) {
					if (_paperList.get(i).cointains(x, y)) {
						if (_paperList.get(i).getIsUnlocked()) {
							if (!_paperList.get(i).getIsSelected()) {
								_paperList.get(i).setIsSelected(true);
								_paperList.get(_currentPaper).setIsSelected(false);
								_currentPaper = i;
							}
						}
						else {
							_paperToBuy = i;
							if (_totalCoin >= _paperList.get(i).getCoinCost()) {
								_paperPatternStatue = COIN_ENOUGH;
								_coinText.initWithText(String.valueOf(_paperList.get(i).getCoinCost()), 
										 "martina_regular.ttf", 20, 0xff392b14, false);
								_confirmText.initWithText("New Paper Cost", "martina_regular.ttf", 19, 0xff4a3a21, false);
								// The message is recentered because its new text can change its
								// width.
								_confirmTextX = (Screen.CURRENT_SCREEN.getWidth() - _confirmText.getWidth()) * 0.5f;
							}
							else {
								_paperPatternStatue = COIN_NOT_ENOUGH;
								_confirmText.initWithText("Go to the CoinShop", "martina_regular.ttf", 19, 0xff4a3a21, false);
								_confirmTextX = (Screen.CURRENT_SCREEN.getWidth() - _confirmText.getWidth()) * 0.5f;
							}

						}
						return true;
					}
				}
			}
		}
		else if (_paperPatternStatue == COIN_ENOUGH) {
			if (_close.contains(x, y)) {
				_paperPatternStatue = NORMAL;
			}
			else if (_yes.contains(x, y)) {
				// Buying unlocks and selects the tile, then subtracts its cost: a balance of 1200
				// buying tile 5 (cost 1000) leaves 200, and the label is rebuilt before returning
				// to NORMAL.
				_paperList.get(_paperToBuy).setIsSelected(true);
				_paperList.get(_paperToBuy).setIsUnlocked(true);
				_paperList.get(_currentPaper).setIsSelected(false);
				_currentPaper = _paperToBuy;
				_totalCoin = _totalCoin - _paperList.get(_paperToBuy).getCoinCost();
				initPaperPatternCoin();
				_paperPatternStatue = NORMAL;
			}
		}
		else if (_paperPatternStatue == COIN_NOT_ENOUGH) {
			if (_close.contains(x, y)) {
				_paperPatternStatue = NORMAL;
			}
			else if (_yes.contains(x, y)) {
				if(_game.getGameStatu() == Param.GAME_PAPER_PATTERN){
					SceneSprite currentsprite = _game.getSceneSpriteList().get(Param.GAME_PAPER_PATTERN);
					SceneSprite targetsprite = _game.getSceneSpriteList().get(Param.GAME_COINSHOP);
					_game.setSceneChange(currentsprite, targetsprite, true);
					_game.setGameStatu(Param.GAME_SCENE_CHANGE);
				}
				// The state resets even when the scene change is not started.
				_paperPatternStatue = NORMAL;
			}
		}
		// Dialog actions and taps on empty space all reach this return false.
		return false;
	}
	
	private boolean dhTouchesMove(MotionEvent event) {
		return false;
	}
	
	private boolean dhTouchesDown(MotionEvent event) {
		float x = event.getX();
		// Touch y is flipped the same way as in dhTouchesUp, so presses and releases hit-test in
		// the same space.
		float y = _coordMapper.genGameLengthY(Param.DESIGNED_SCREEN_HEIGHT) - event.getY();
		if(_paperPatternStatue == NORMAL){
			if (_coinShop.contains(x, y)) {
				_coinShop.press();
				GameActivity.playSound(Sounds.BUTTON_CLICK);
				return true;
			}
			if (_back.contains(x, y)) {
				_back.press();
				GameActivity.playSound(Sounds.BUTTON_CLICK);
				return true;
			}
			// Tiles get only a click sound here. Selecting or buying happens on touch up.
			for (int i = 0; i < _paperList.size(); i++) {
				if (_paperList.get(i).cointains(x, y)) {
					GameActivity.playSound(Sounds.BUTTON_CLICK);
					return true;
				}
			}
		}
		else {
			// In either dialog state, the yes and close buttons get pressed, but the method still
			// returns false.
			if (_yes.contains(x, y)) {
				_yes.press();
				GameActivity.playSound(Sounds.BUTTON_CLICK);
			}
			else if (_close.contains(x, y)) {
				_close.press();
				GameActivity.playSound(Sounds.BUTTON_CLICK);
			}
		}
		return false;
	}
	
	
	@Override
	public void update() {
		
	}
	@Override
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		// The whole scene is shifted by the inherited _x. Every element below is translated and
		// then translated back, so offsets do not add up across elements.
		gl.glTranslatef(_x, 0, 0);
		// draw background
		_bg.draw(gl);
		// draw the title
		gl.glTranslatef(_titleX, _titleY, 0);
		_title.draw(gl);
		gl.glTranslatef(-_titleX, -_titleY, 0);
		// draw the coinbg
		gl.glTranslatef(_coinBgX, _coinBgY, 0);
		_coinBg.draw(gl);
		gl.glTranslatef(-_coinBgX, -_coinBgY, 0);
		gl.glTranslatef(_coinNumX, _coinNumY, 0);
		_coinNum.draw(gl);
		gl.glTranslatef(-_coinNumX, -_coinNumY, 0);
		// draw the button
		_coinShop.draw(gl);
		_back.draw(gl);
		for (int i = 0; i < _paperList.size(); i++) {
			_paperList.get(i).draw(gl);
		}
		// The dialog is drawn after the tiles so it covers them. The coin icon and price are added
		// only when the purchase is affordable.
		if (_paperPatternStatue != NORMAL) {
			gl.glTranslatef(_confirmBgX, _confirmBgY, 0);
			_confirmBg.draw(gl);
			gl.glTranslatef(-_confirmBgX, -_confirmBgY, 0);
			gl.glTranslatef(_confirmTextX, _confirmTextY, 0);
			_confirmText.draw(gl);
			gl.glTranslatef(-_confirmTextX, -_confirmTextY, 0);
			_close.draw(gl);
			_yes.draw(gl);
		}
		if (_paperPatternStatue == COIN_ENOUGH) {
			gl.glTranslatef(_coinX, _coinY,0);
			_coin.draw(gl);
			gl.glTranslatef(-_coinX, -_coinY,0);
			gl.glTranslatef(_coinTextX, _coinTextY, 0);
			_coinText.draw(gl);
			gl.glTranslatef(-_coinTextX, -_coinTextY, 0);
		}
		gl.glTranslatef(-_x,0,0);
		gl.glPopMatrix();
	}
}
