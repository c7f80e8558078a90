/*
 * Draws the achievement wall: a background, a grid of achievement tiles, an info panel for the
 * selected achievement, the earned count and the player's coin total. The constructor builds one
 * SingleAchievementSprite per entry of the manager's achievement list, in the same order, so tile
 * index i and achievement index i refer to the same achievement; the view and touch methods rely
 * on that pairing. A touch that ends on a tile moves the selection there and refreshes the panel
 * through updateIntro. Earned flags and counts change only when updateAchievementView is called.
 */
package com.melverio.ToiletPaper2.spirit;

import android.view.MotionEvent;

import com.melverio.ToiletPaper2.Achievement;
import com.melverio.ToiletPaper2.AchievementManager;
import com.melverio.ToiletPaper2.CumulativeAchievement;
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

public class AchievementWallSprite extends SceneSprite{
	private Bitmap _wallBg;
	private Bitmap _title;
	private Bitmap _coin;
	private Bitmap _introBg;
	private BitmapText _achiTitle;
	private BitmapText _achiIntro;
	private BitmapText _achiWorth;
	private BitmapText _achievedNum;
	private BitmapText _score;
	private BitmapText _currentCoinsText;
	private ArrayList<SingleAchievementSprite> _achievementSpriteList;
	/**
	 * Index of the selected tile, also used as the index into the manager's achievement list;
	 * starts at 0.
	 */
	private int _ahievementSelected;
	private CoordinateMapper _coordMapper;
	private Game _game;
	private AchievementManager _acAchievementManager;

	private float _titleX;
	private float _titleY;
	private float _coinX;
	private float _coinY;
	private float _introTitleX;
	private float _introTitleY;
	private float _introX;
	private float _introY;
	private float _coinTextX;
	private float _coinTextY;
	private float _achiNumX;
	private float _achiNumY;
	private float _currentCoinsTextX;
	private float _currentCoinsTextY;
	private float _totalCoinX;
	private float _totalCoinY;
	private float _scoreX;
	private float _scoreY;

	public AchievementWallSprite(GLTextures textures,Game game,AchievementManager acAchievementManager){
		_wallBg = new Bitmap(textures, GLTextures.SINGLE_GAME_OVER_BG, ScaleType.FitScreen);
		_title = new Bitmap(textures, GLTextures.WALL_TITLE, ScaleType.KeepRatio);
		_coordMapper = ScaleFactory.COORD_MAPPER;
		_game = game;
		_acAchievementManager = acAchievementManager;
		_introBg = new Bitmap(textures, GLTextures.A_INTRO_BG, ScaleType.FitScreen);
		_coin = new Bitmap(textures, GLTextures.COINS, ScaleType.KeepRatio);
		_achiTitle=  new BitmapText(textures);
		_achiTitle.initWithText("GOAL", "martina_regular.ttf", 20, 0xff0d173e, false);
		_achiIntro=  new BitmapText(textures);
		_achiIntro.initWithText("GOAL", "", 15, 0xff0d173e, false);
		
		_achiWorth=  new BitmapText(textures);
		_achiWorth.initWithText("GOAL", "martina_regular.ttf", 15, 0xffffffff, false);

		_achievedNum =  new BitmapText(textures);
		_achievedNum.initWithText("GOAL", "martina_regular.ttf", 18, 0xffa1cbff,false);
		
		_score =  new BitmapText(textures);
		_score.initWithText("30/500", "martina_regular.ttf", 15, 0xffb8c8ff, false);
		_currentCoinsText=  new BitmapText(textures);
		_currentCoinsText.initWithText("GOAL", "martina_regular.ttf", 18, 0xffffffff, false);
		_achievementSpriteList = new ArrayList<SingleAchievementSprite>();
		
		// Tiles are built only here, and updateAchievementView indexes both lists by the manager's
		// list size, so the two lists are assumed to have the same length.
		for(int i=0;i<_acAchievementManager._achievementList.size();i++){
			Achievement curAchi = _acAchievementManager._achievementList.get(i);			 
			_achievementSpriteList.add(new SingleAchievementSprite(textures, curAchi._earnPicId,curAchi._notearnPicId,curAchi._selectedPicId,curAchi._locateX,curAchi._locateY));
		}

		// While _ahievementSelected still holds its default 0, these calls mark the first tile
		// selected and fill the panel from achievement 0; the assignment that follows keeps it at
		// 0.
		updateAchievementView();
		updateAchievementSelected();
		updateIntro(_ahievementSelected);
		_ahievementSelected = 0;
		
		_titleX = (Screen.CURRENT_SCREEN.getWidth() - _title.getWidth()) * 0.5f;  
		_titleY = _coordMapper.genGameLengthY(425);
		
		_coinX = _coordMapper.genGameLengthX(235);
		_coinY = _coordMapper.genGameLengthY(15);
		
		_introTitleX = _coordMapper.genGameLengthX(10);
		_introTitleY = _coordMapper.genGameLengthY(25);

		_introX = _coordMapper.genGameLengthX(10);
		_introY = _coordMapper.genGameLengthY(10);
		
		_coinTextX = _coordMapper.genGameLengthX(265);
		_coinTextY = _coordMapper.genGameLengthY(15);
		
		_achiNumX = _coordMapper.genGameLengthX(45);
		_achiNumY = _coordMapper.genGameLengthY(400);
	
		_currentCoinsTextX = _coordMapper.genGameLengthX(245);
		_currentCoinsTextY = _coordMapper.genGameLengthY(395);
		
		_totalCoinX = _coordMapper.genGameLengthX(210);
		_totalCoinY = _coordMapper.genGameLengthY(395);
		
		// Places the progress text after the placeholder title with a 10-unit gap, replacing the
		// value updateIntro has just set. updateIntro later recomputes it with a 5-unit gap for
		// each cumulative achievement, because the title width changes.
		_scoreX = _introTitleX + _achiTitle.getWidth() + _coordMapper.genGameLengthX(10);
		_scoreY = _coordMapper.genGameLengthY(27);
	}
	
	/**
	 * Pushes each achievement's pass flag to the tile at the same position, then counts the passed
	 * ones. For example, 5 passed out of 12 shows "5/12". The coin text is also re-read from the
	 * game.
	 */
	public void updateAchievementView() {
 		for(int i=0;i<_acAchievementManager._achievementList.size();i++){
			_achievementSpriteList.get(i).setIsEarn(_acAchievementManager._achievementList.get(i)._pass);
		}
        int achievedNum = 0;
		for(int i=0;i<_acAchievementManager._achievementList.size();i++) {
			Achievement curAchi = _acAchievementManager._achievementList.get(i);
			if(curAchi._pass) {
				achievedNum++;
			}
		}
		int totalNum = _acAchievementManager._achievementList.size();
		_achievedNum.initWithText(achievedNum + "/" + totalNum, "martina_regular.ttf", 18, 0xffa1cbff,false);
		_currentCoinsText.initWithText(String.valueOf(_game.getCoins()), "martina_regular.ttf",18, 0xffffffff,false);
	}
	
	private void updateAchievementSelected(){
		_achievementSpriteList.get(_ahievementSelected).setIsSelected(true);
	}
	
	public int getAchiSelected() {
	    return _ahievementSelected;	
	}
	
	public void updateIntro(int achiSelected) {
			Achievement selectAchi = _acAchievementManager._achievementList.get(achiSelected);
			_achiTitle.initWithText(selectAchi._name,"martina_regular.ttf",20, 0xff0d173e,false);
			_achiIntro.initWithText(selectAchi._intro, "",15, 0xff0d173e,false);
			_achiWorth.initWithText("+"+selectAchi._worth,"martina_regular.ttf", 15, 0xffffffff,false);
			// achievements 0..8 are cumulative and show their progress
			if(selectAchi._id >= 0 && selectAchi._id <= 8){
				_scoreX = _introTitleX + _achiTitle.getWidth() + _coordMapper.genGameLengthX(5);
			// Ids 0 to 8 must belong to CumulativeAchievement objects, or this cast throws
			// ClassCastException. For other ids, _score keeps its previous text.
			CumulativeAchievement selectCum = (CumulativeAchievement)selectAchi;
		    int cumulativeScore = selectCum._cumulativeScore;
			int goal = selectCum._goal;
			_score.initWithText(" "+cumulativeScore+"/"+goal,"martina_regular.ttf", 15, 0xffb8c8ff,false);
			
			 }	
	}
	
	/**
	 * Returns true only when a down or up event lands on a tile. Move and cancel events are never
	 * consumed, and outside the GAME_ACHIEVEMENT status every event returns false.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (_game.getGameStatu() == Param.GAME_ACHIEVEMENT) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			result = dhTouchesDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			result = dhTouchesMove(event);
			break;
		case MotionEvent.ACTION_UP:
			result = dhTouchesUp(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			result = dhTouchesCancel(event);
			break;
		}
		}
		return result;		
	}
	
	private boolean dhTouchesMove(MotionEvent event) {
		
		return false;
	}

	private boolean dhTouchesUp(MotionEvent event) {
		float x = event.getX();
		// convert screen y to game coordinates (origin at bottom)
		float y = _coordMapper.genGameLengthY(Param.DESIGNED_SCREEN_HEIGHT) - event.getY();
		boolean result = false;
		
		// The first tile in list order that contains the point wins. The old tile is deselected
		// before the new index is stored; touching the already selected tile deselects and
		// reselects it and rebuilds the same texts.
		for(int i=0; i< _achievementSpriteList.size(); i++){
			if(_achievementSpriteList.get(i).contains(x, y)){
				
				_achievementSpriteList.get(_ahievementSelected).setIsSelected(false);
				_ahievementSelected = i;
				_achievementSpriteList.get(_ahievementSelected).setIsSelected(true);
				
				updateIntro(_ahievementSelected);
				result = true;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Only plays the click sound on a tile hit. Selection waits for the finger to lift, so a press
	 * that ends off the tiles selects nothing.
	 */
	private boolean dhTouchesDown(MotionEvent event) {
		float x = event.getX();
		float y = _coordMapper.genGameLengthY(Param.DESIGNED_SCREEN_HEIGHT) - event.getY();
		
		boolean result = false;
		for(int i=0; i< _achievementSpriteList.size(); i++){
			if(_achievementSpriteList.get(i).contains(x, y)){
				GameActivity.playSound(Sounds.BUTTON_CLICK);
				result = true;
				break;
			}
		}
		return result;
	}

	private boolean dhTouchesCancel(MotionEvent ev) {
		
		return false;
	}
	
	@Override
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		// The whole scene is shifted by the inherited horizontal offset _x, so changing _x moves
		// every element together.
		gl.glTranslatef(_x, 0, 0);
		
		
		// Later draws cover earlier ones: the background, title and info panel go first, then the
		// tiles, then the coins and texts on top.
		_wallBg.draw(gl);
		gl.glTranslatef(_titleX, _titleY, 0);
		_title.draw(gl);
		gl.glTranslatef(-_titleX, -_titleY, 0);
		
		_introBg.draw(gl);
		
		
		for(int i=0;i<_achievementSpriteList.size();i++){
			_achievementSpriteList.get(i).draw(gl);
		}
		
		// The same coin bitmap is drawn twice: beside the selected achievement's worth and beside
		// the player's coin total.
		gl.glTranslatef(_coinX, _coinY, 0);
		_coin.draw(gl);
		gl.glTranslatef(-_coinX, -_coinY, 0);
		
		gl.glTranslatef(_introTitleX, _introTitleY, 0);
		_achiTitle.draw(gl);
		gl.glTranslatef(-_introTitleX, -_introTitleY, 0);

		gl.glTranslatef(_introX, _introY, 0);
		_achiIntro.draw(gl);
		gl.glTranslatef(-_introX, -_introY, 0);
		
		gl.glTranslatef(_coinTextX, _coinTextY, 0);
		_achiWorth.draw(gl);
		gl.glTranslatef(-_coinTextX, -_coinTextY, 0);
		
		gl.glTranslatef(_achiNumX, _achiNumY, 0);
		_achievedNum.draw(gl);
		gl.glTranslatef(-_achiNumX, -_achiNumY, 0);
		
		gl.glTranslatef(_totalCoinX, _totalCoinY, 0);
		_coin.draw(gl);
		gl.glTranslatef(-_totalCoinX, -_totalCoinY, 0);
		
		gl.glTranslatef(_currentCoinsTextX, _currentCoinsTextY, 0);
		_currentCoinsText.draw(gl);
		gl.glTranslatef(-_currentCoinsTextX, -_currentCoinsTextY, 0);
		
		// The progress text is shown only when the selected index is 0 to 8, the range that
		// updateIntro checks against the achievement id.
		if(_ahievementSelected >= 0 && _ahievementSelected <= 8){
		gl.glTranslatef(_scoreX, _scoreY, 0);
		_score.draw(gl);
		gl.glTranslatef(-_scoreX, -_scoreY, 0);
		}
				
		gl.glTranslatef(-_x, 0, 0);
		gl.glPopMatrix();
	}

	@Override
	public void update() {
		
		
	}
}
