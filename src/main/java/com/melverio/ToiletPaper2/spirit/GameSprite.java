/*
 * Runs the play scene: the player's live paper sprite, a replay of the player's own run, and an
 * opponent replay drawn at a third of full size in a corner panel, plus the matching,
 * load-failure, progress and achievement overlays. Touches go to the live paper in normal play, to
 * the replay sprite in replay mode, and otherwise to the retry or update button after a failed
 * load. Each update advances the active sprites until all three report game over, then switches to
 * the game-over scene, awards coins and, for live runs, saves achievements and the recorded
 * replay. The reset calls follow the replay data: initGame clears the recording list, initReplay
 * hands that same list to the replay sprite, and initOpponent needs a downloaded opponent list
 * with at least one entry.
 */
package com.melverio.ToiletPaper2.spirit;

import android.graphics.Color;
import android.view.MotionEvent;

import com.melverio.ToiletPaper2.DataPreferences;
import com.melverio.ToiletPaper2.GLTextures;
import com.melverio.ToiletPaper2.Game;
import com.melverio.ToiletPaper2.GameActivity;
import com.melverio.ToiletPaper2.Param;
import com.melverio.ToiletPaper2.ReplayData;
import com.melverio.ToiletPaper2.ReplayDatas;
import com.melverio.ToiletPaper2.Sounds;
import com.melverio.api.promptclient.util.RateUtil;
import com.melverio.game.layout.Screen;
import com.melverio.game.opengl.AbstractGLTextures;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.BitmapText;
import com.melverio.game.opengl.BitmapTiles;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.melverio.game.opengl.scale.ScaleType;

import javax.microedition.khronos.opengles.GL10;

public class GameSprite extends SceneSprite{

	/**
	 * Holds two lists: getReplayList is the player's recording, cleared in initGame, replayed by
	 * initReplay and saved in update; getReadReplayList is the opponent's run, read by
	 * initOpponent.
	 */
	private ReplayData _replayData = new ReplayData();
	
	private PaperSprite _paperSprite;
	
	private ReplaySprite _replaySprite;
	
	private ReplaySprite _opponentSprite;
	
	private Bitmap _bg;
	
	private Bitmap _oppBg;
	
	private Bitmap _loadFail;
	
	private Bitmap _percentSign;
	
	private Bitmap _percentageBg;
	
	/**
	 * Digit strip for the opponent's progress percentage, set from _percentNum each frame during
	 * the race.
	 */
	private BitmapTiles _percent;
	
	private GlButton _retry;
	
	private GlButton _update;
	
	private BitmapText _loadFailText;
	
	/**
	 * Height of the one-line default error text, measured before setLoadFail replaces it, so later
	 * messages can be compared against one line.
	 */
	private float _singleLineHeight;
	
	/**
	 * Chooses which button the load-failure panel shows and which one touches are tested against:
	 * retry when true, update when false.
	 */
	private boolean _showRetry;
	
	private BitmapText _loadText;

	private CountDownSprite _countDown;

	private Bitmap _repBox;

	private Bitmap _repBoxFade;

	private Bitmap _repCircle;

	/**
	 * Placeholder icon for every achievement slot that has nothing earned (-1).
	 */
	private Bitmap _deafault;
	
	private Bitmap _steak;
	
	private Bitmap _total;
	
	private Bitmap _fastHand;
	
	private Bitmap _mysteak;
	
	private Bitmap _mytotal;
	
	private Bitmap _myfastHand;

	private Game _game;
	
	private CoordinateMapper _coordMapper;

	AbstractGLTextures _textures;
	
	private float _loadingTextX;
	
	private float _loadingTextY;
	
	private float _loadingFailX;
	
	private float _loadingFailY;
	
	private float _loadingFailTextX;
	
	private float _loadingFailTextY;
	
	/**
	 * Milliseconds into the current blink cycle of showShiningBox; it is reset to 0 rather than
	 * carried over at the end of a cycle.
	 */
	private long _shineTime;
	
	private float _percentNumX;
	
	private float _percentSignX;
	
	private int _percentNum;
	
	private float _percentageBgY;
	
	private float _percentNumY;
	
	private float _percentageBgX;
	
	private float _repCircleX;
	
	private float _repCircleY;
	
	private int _myRepTime;
	
	private int _oppRepTime;
	
	private float _achiMargin;
	
	private float _achiX;
	
	private float _myAchiX;
	
	private float _myAchiY;
	
	private float _achiScale;
	
	private float _myAchiScale;
	
	/**
	 * Final length in the opponent's downloaded run, used as the divisor for the progress
	 * percentage.
	 */
	private float _oppTotalLength;
	
	/**
	 * Multiplier for the achievement icons' colour and alpha during the countdown; it falls from 1
	 * to 0 once the fade starts.
	 */
	private float _achiAlpha;
	
	/**
	 * Set from outside this class; update lowers _achiAlpha only while it is true and clears it
	 * once the alpha reaches 0.
	 */
	public boolean _achiFadeStart;

	public GameSprite(GLTextures textures, Game game) {
		
		_paperSprite = new PaperSprite(textures, ScaleType.FitScreen, 120f, 0f, game);
		
		_replaySprite = new ReplaySprite(textures, ScaleType.FitScreen, 120f, 0f, game, 0f, 0f);
		
		// The opponent sprite is drawn inside a 0.33 scale in draw, so its sizes are in
		// full-screen units and shrink with the panel.
		_opponentSprite = new ReplaySprite(textures, ScaleType.FitScreen, 135f, 0f, game, 0.33f, 5f);
		
		_bg = new Bitmap(textures, GLTextures.GAME_BG, ScaleType.FitScreen);
		
		_oppBg = new Bitmap(textures, GLTextures.OPP_BG, ScaleType.FitScreen);
		
		_loadFail = new Bitmap(textures, GLTextures.LOAD_FAIL, ScaleType.FitScreen);
		
		_percentSign = new Bitmap(textures, GLTextures.PERCENTAGE_SIGN, ScaleType.KeepRatio);
		
		_percentageBg = new Bitmap(textures, GLTextures.PERCENTAGE_BG, ScaleType.FitScreen);
		
		_percent = new BitmapTiles(textures, GLTextures.PERCENTAGE_NUM_LIST, -3f, 10);
		
		_retry = new GlButton(textures, GLTextures.LOAD_RETRY_1, GLTextures.LOAD_RETRY_2, ScaleType.FitScreen, 95f, 160f);
		
		_update = new GlButton(textures, GLTextures.UPDATE_1, GLTextures.UPDATE_2, ScaleType.FitScreen, 95f, 160f);
		
		_loadFailText = new BitmapText(textures);
		
		_loadFailText.initWithText("Connection Error", "martina_regular.ttf", 20f, Color.WHITE, false);
		
		// Measured here because setLoadFail later re-renders the same text object with other
		// messages.
		_singleLineHeight = _loadFailText.getHeight();
		
		_loadText = new BitmapText(textures);
		
		_loadText.initWithText("Auto Matching...", "martina_regular.ttf", 20f, Color.WHITE, false);
		
		_countDown = new CountDownSprite(textures, game);
		
		_repBox = new Bitmap(textures, GLTextures.REP_BOX, ScaleType.FitScreen);
		
		_repBoxFade = new Bitmap(textures, GLTextures.REP_BOX_FADE, ScaleType.FitScreen);
		
		_repCircle = new Bitmap(textures, GLTextures.REC, ScaleType.KeepRatio);
		
		_deafault = new Bitmap(textures, GLTextures.A_NORMAL_UNEARN, ScaleType.KeepRatio);
		
		_steak = _deafault;
		
		_total = _deafault;
		
		_fastHand = _deafault;
		
		_mysteak = _deafault;
		
		_mytotal = _deafault;
		
		_myfastHand = _deafault;
		
		_game = game;
		
		_coordMapper = ScaleFactory.COORD_MAPPER;
		
		_textures = textures;
		
		// Centres the text horizontally, e.g. a 480 wide screen and 200 wide text give x = 140.
		_loadingTextX = (Screen.CURRENT_SCREEN.getWidth() - _loadText.getWidth()) * 0.5f;
		
		_loadingTextY = _coordMapper.genGameLengthY(180f);
		
		_loadingFailX = (Screen.CURRENT_SCREEN.getWidth() - _loadFail.getWidth()) * 0.5f;
		
		_loadingFailY = _coordMapper.genGameLengthY(225f);
		
		_loadingFailTextX = (Screen.CURRENT_SCREEN.getWidth() - _loadFailText.getWidth()) * 0.5f;
		
		_loadingFailTextY = _coordMapper.genGameLengthY(200f);
		
		_percentageBgX = _coordMapper.genGameLengthX(4f);
		
		_percentageBgY = _coordMapper.genGameLengthY(5f);
		
		_percentNumY = _coordMapper.genGameLengthY(10f);
		
		_repCircleX = _coordMapper.genGameLengthX(250f);
		
		_repCircleY = _coordMapper.genGameLengthY(445f);
		
		_achiMargin = _coordMapper.genGameLengthX(10f);
		
		// Scales each opponent icon so its height equals the height of the percentage background
		// it replaces during the countdown.
		_achiScale = _percentageBg.getHeight() / _deafault.getHeight();
		
		// Centres a row of three icons in the opponent panel. Each next icon is shifted by width
		// minus margin in scaled space, so the row is scale*(3w - 2m) wide; e.g. panel 160, w 40,
		// scale 0.5, m 10 gives a 50 wide row starting at 55.
		_achiX = (_oppBg.getWidth() - _deafault.getWidth() * _achiScale * 3f + _achiMargin * 2f * _achiScale) * 0.5f;
		
		_myAchiScale = 0.9f;
		
		// Same centring as _achiX, but for the player's icons across the full screen width at a
		// fixed 0.9 scale.
		_myAchiX = (Screen.CURRENT_SCREEN.getWidth() - _deafault.getWidth() * _myAchiScale * 3f + _achiMargin * 2f * _myAchiScale) * 0.5f;
		
		_myAchiY = _coordMapper.genGameLengthY(310f);
		
	}

	public boolean onTouchEvent(MotionEvent event) {

		// Any status other than GAME_PLAY leaves this false, so the event is reported as
		// unhandled.
		boolean result = false;

		switch (_game.getGameStatu()) {

			// game status 1: playing
			case Param.GAME_PLAY:
				
				// Live input goes to the paper only outside replay mode, and in multi mode only
				// once the race state is GAME_START. The paper's own onTouchEvent is evaluated
				// last, so it never sees the touch when these checks fail.
				if (_paperSprite != null && _game.getGameStatu() == Param.GAME_PLAY && !_game.isReplayMode() && 
						(_game.getMultiGameState() == Param.GAME_START || !_game.isMultiMode()) && _paperSprite.onTouchEvent(event)) {
					
					result = true;
					
				} else if (_replaySprite != null && _replaySprite.onTouchEvent(event) && _game.getGameStatu() == Param.GAME_PLAY && _game.isReplayMode()) {
					
					result = true;
					
				} else {
					
					// Only down and up reach the buttons; moves and other actions return false.
					switch (event.getAction()) {

						case MotionEvent.ACTION_DOWN: {

							result = dhTouchesDown(event);
							break;
							
						}

						case MotionEvent.ACTION_UP: {

							result = dhTouchesUp(event);
							break;
						}

					}
				
				}
			
			break;
		}

		return result;

	}
	
	/**
	 * Highlights the visible load-failure button on press; the action itself waits for the
	 * matching up event in dhTouchesUp.
	 */
	private boolean dhTouchesDown(MotionEvent event){
		
		// multi game state 101: loading failed
		if (_game.getMultiGameState() == Param.MULTI_LOAD_FAILED) {
			
			float x = event.getX();
			// Touch y counts down from the top, while the buttons use a bottom-origin y, so y is
			// flipped against the designed screen height.
			float y = _coordMapper.genGameLengthY(Param.DESIGNED_SCREEN_HEIGHT) - event.getY();
			
			if (_showRetry) {
				
				if (_retry.contains(x, y)) {
					_retry.press();
					GameActivity.playSound(Sounds.BUTTON_CLICK);
					return true;
				}
			} else {
				if (_update.contains(x, y)) {
					_update.press();
					GameActivity.playSound(Sounds.BUTTON_CLICK);
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Completes a button press: the action runs only if the finger lifts inside the currently
	 * visible button.
	 */
	private boolean dhTouchesUp(MotionEvent event){
		
		if (_game.getMultiGameState() == Param.MULTI_LOAD_FAILED) {

			float x = event.getX();
			
			float y = _coordMapper.genGameLengthY(Param.DESIGNED_SCREEN_HEIGHT) - event.getY();
			
			// Both buttons are released on every up, so a press that slides off a button does not
			// stay highlighted.
			_retry.release();
			
			_update.release();
			
			if (_showRetry) {

				if (_retry.contains(x, y)) {
					
					// multi game state 100: matching / loading
					_game.setMultiGameState(Param.MULTI_LOADING);
	
					// Starts a new matching attempt: the state goes back to loading, a new
					// download is requested and the player's run is reset.
					GameActivity._taskNum++;
					
					downLoadReplay();
					
					initGame();
					
					return true;
				}

			} else {
				
				
				if (_update.contains(x, y)) {
					
					// The update button hands off to RateUtil.Rate with the running activity.
					RateUtil.Rate(GameActivity._this);
					
					return true;
				}
			}
		}
		return false;

	}
	
	public void initCountDownState() {

		_countDown.initSprite();
	}

	public boolean getGameStart() {

		return _paperSprite.getGameStart();
	}
	
	/**
	 * An errCode of 7 shows the update button; any other code shows retry. Either way the message
	 * is re-rendered and centred again.
	 */
	public void setLoadFail(String loadFailText, int errCode) {
		
		if (errCode == 7) {
			
			_showRetry = false;
			
			_loadFailText.initWithText(loadFailText, "martina_regular.ttf", 20f, Color.WHITE, false);
			
			_loadingFailTextX = (Screen.CURRENT_SCREEN.getWidth() - _loadFailText.getWidth()) * 0.5f;
			
			// Raises the panel by the text's height beyond one line, e.g. a 24-high single line
			// and a 48-high message lift it by 24. The text's own y stays at its fixed value.
			_loadingFailY = _coordMapper.genGameLengthY(225f) + _loadFailText.getHeight() - _singleLineHeight;
			
		} else {
			
			_showRetry = true;
			
			_loadFailText.initWithText(loadFailText, "martina_regular.ttf", 20f, Color.WHITE, false);
			
			_loadingFailTextX = (Screen.CURRENT_SCREEN.getWidth() - _loadFailText.getWidth()) * 0.5f;
			
			_loadingFailY = _coordMapper.genGameLengthY(225f) + _loadFailText.getHeight() - _singleLineHeight;
		}
		
	}
	
	/**
	 * Restarts the clocks of all three sprites together so the live run and both replays share one
	 * start point.
	 */
	public void initStartTime(){
		
		_paperSprite.initStartTime();
		
		_opponentSprite.initStartTime();
		
		_replaySprite.initStartTime();
		
		GameActivity.playSound(Sounds.STAGE_BGM);
	}
	
	public int getLastGameTime() {

		return _paperSprite.getLastGameTime();
	}

	/**
	 * Reads the finish time from the opponent sprite, which calcRes then compares with the
	 * player's time.
	 */
	public int getLastRepTime() {

		return _opponentSprite.getLastGameTime();
	}

	/**
	 * Resets the player's run for a new start. Multi mode marks the game started and runs the
	 * countdown; single mode leaves start to the paper sprite and begins the music at once.
	 */
	public void initGame() {
		
		_paperSprite.setCurrentLength(0);
		
		_paperSprite.setUserName();
		
		_paperSprite.setCurrentSpeed(0);
			
		_paperSprite.setTime(0);
		
		_paperSprite.setFirstTouch(true);
		
		_paperSprite.setGameOver(false);
		
		_paperSprite.initPaperModel();
		
			
		if (_game.isMultiMode()) {
			
			_paperSprite.setGameStart(true);
				
			initCountDownState();
				
		} else {
	
			_paperSprite.setGameStart(false);
			
			GameActivity.playSound(Sounds.STAGE_BGM);	
		}
		
		// Clears the same list instance that initReplay hands to the replay sprite, so a new run
		// is recorded from scratch.
		_replayData.getReplayList().clear();

	}
	
	/**
	 * Sets the replay sprite to play back the player's own recorded run from its beginning, under
	 * the stored player name.
	 */
	public void initReplay() {
		
		_replaySprite.setReplayList(_replayData.getReplayList());
		
		_replaySprite.setCurrentLength(0);
			
		_replaySprite.setTime(0);
		
		_replaySprite.setIsSlowMotion(false);
			
		_replaySprite.setFirstTouch(false);
			
		_replaySprite.setGameStart(true);
		
		_replaySprite.setGameIndex(0);
		
		_replaySprite.setGameOver(false);
		
		_replaySprite.setUserName(DataPreferences.getName());
		
		_replaySprite.initHandY();
		
		_replaySprite.setDelayTime(0);
		
		_replaySprite.initPaperModel();
	
	}
	
	public void setGameOver() {
		
		_paperSprite.setGameOver(true);
			
		_replaySprite.setGameOver(true);
			
		_opponentSprite.setGameOver(true);
			
		GameActivity._soundMgr.stopBackground(Sounds.STAGE_BGM);
			
	}
	
	public void setRepGameOver() {
		
		_replaySprite.setGameOver(true);

	}
	
	/**
	 * Loads the downloaded opponent run into the opponent sprite. It needs a non-empty read list,
	 * because its last entry gives the total length and, in replay mode, the finish time.
	 */
	public void initOpponent() {
		
		_opponentSprite.setCurrentLength(0);
		
		_opponentSprite.setTime(0);
		
		_opponentSprite.setIsSlowMotion(false);
			
		_opponentSprite.setFirstTouch(false);
			
		_opponentSprite.setGameStart(true);
		
		_opponentSprite.setGameIndex(0);
		
		_opponentSprite.setGameOver(false);
		
		_opponentSprite.setReplayList(_replayData.getReadReplayList());
		
		_opponentSprite.setUserName(ReplaySprite._oppUserName);
		
		_opponentSprite.initHandY();
		
		_opponentSprite.initPaperModel();
	
		_oppTotalLength = _replayData.getReadReplayList().get(_replayData.getReadReplayList().size() - 1)._currentLength;
		
		// Shows 0% until draw recomputes the value during the race.
		_percent.setNumber(0);
		
		if (_game.isReplayMode()) {
			
			_opponentSprite.setDelayTime(0);
			
			// Finish time of the player's own recorded run, taken from its last entry.
			_myRepTime = _replayData.getReplayList().get(_replayData.getReplayList().size() - 1)._time;
			
			_oppRepTime = _replayData.getReadReplayList().get(_replayData.getReadReplayList().size() - 1)._time;
			
			// Both replays start 1000 ms before the faster finish time, so only the closing second
			// of the race is shown. For example, mine 12000 and the opponent's 10500 both start at
			// 9500, and the opponent is marked the winner. Times are compared in steps of 10, and in
			// the same step the player is marked the winner, as in calcRes.
			if (_myRepTime / 10 > _oppRepTime / 10) {
				
				_opponentSprite.setDelayStartTime(_oppRepTime - 1000);
				
				_replaySprite.setDelayStartTime(_oppRepTime - 1000);
				
				_opponentSprite.setIsWinRep(true);
				
				_replaySprite.setIsWinRep(false);

			} else {
				
				_opponentSprite.setDelayStartTime(_myRepTime - 1000);
				
				_replaySprite.setDelayStartTime(_myRepTime - 1000);
				
				_opponentSprite.setIsWinRep(false);
			
				_replaySprite.setIsWinRep(true);

			}
		}
	}
	
	/**
	 * Asks the replay data to fetch an opponent run for the current game.
	 */
	public void downLoadReplay() {
		
		_replayData.downloadRep(_game);
	}
	
	public void setGameTexture(int sideIndex, int patternIndex, Bitmap draggingpaper){
	
		_paperSprite.setTextures(sideIndex, patternIndex, draggingpaper);
		
	}
	
	public void setOppTexture(int sideIndex, int patternIndex, Bitmap draggingpaper){
		
		_opponentSprite.setTextures(sideIndex, patternIndex, draggingpaper);
		
	}
	
	public void setReplayTexture(int sideIndex, int patternIndex, Bitmap draggingpaper){
		
		_replaySprite.setTextures(sideIndex, patternIndex, draggingpaper);
		
	}
	
	/**
	 * True as soon as either the live player or the opponent has finished, without waiting for the
	 * other.
	 */
	public boolean getOnePlayerOver() {
		
		boolean oppOver = _opponentSprite.getGameOver();
		
		boolean paperOver = _paperSprite.getGameOver();
		
		return oppOver || paperOver;
		
	}
	
	/**
	 * Blinks in a 600 ms cycle: the normal picture for 0–299 ms, the fade picture (or nothing if
	 * it is null) for 300–599 ms, then the counter resets and the normal picture shows again.
	 */
	private void showShiningBox(GL10 gl, Bitmap normalPic, Bitmap fadePic){
		
		_shineTime += _game.getLastSpanTime();

		if (_shineTime < 300) {
			normalPic.draw(gl);
		} else if (_shineTime < 600) {
			if (fadePic != null) {
				fadePic.draw(gl);
			}
		} else {
			_shineTime = 0;
			normalPic.draw(gl);
		}
	}
	
	public void setSlowMotionOver(){

		_opponentSprite.setIsSlowMotion(false);
		
		_replaySprite.setIsSlowMotion(false);
	}
	
	/**
	 * Compares in steps of 10 ms by integer division, and a tie counts as a player win, e.g. 12345
	 * and 12349 both become 1234 and return true.
	 */
	private boolean calcRes(int lastGameTime, int lastRepTime) {
		
		lastGameTime /= 10;
		
		lastRepTime /= 10;
		
		if (lastGameTime <= lastRepTime) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds the three opponent icons from getOppAchievement; -1 means nothing earned and shows
	 * the placeholder, any other value indexes the achievement list for its earned picture. A new
	 * Bitmap is created on every call.
	 */
	public void initAchievementView() {
		
		int[] achiArray = _game.getOppAchievement();
		
		if (achiArray[0] == -1) {
			
			_steak = _deafault;
			
		} else {
			
			_steak = new Bitmap(_textures, _game.getAchievementManager()._achievementList.get(achiArray[0])._earnPicId, ScaleType.KeepRatio);
			
			if (_steak == null) {
				_steak = _deafault;
			}
		}
		
		if (achiArray[1] == -1) {
			
			_total = _deafault;
			
		} else {
			
			_total = new Bitmap(_textures, _game.getAchievementManager()._achievementList.get(achiArray[1])._earnPicId, ScaleType.KeepRatio);
			
			if (_total == null) {
				_total = _deafault;
			}
			
		}
		
		if (achiArray[2] == -1) {
			
			_fastHand = _deafault;
			
		} else {
			
			_fastHand = new Bitmap(_textures, _game.getAchievementManager()._achievementList.get(achiArray[2])._earnPicId, ScaleType.KeepRatio);
			
			if (_fastHand == null) {
				_fastHand = _deafault;
			}
			
		}
		
	}
	
	/**
	 * Same as initAchievementView, but for the player's own three slots from getMyAchievement.
	 */
	public void initMyAchievementView() {
		
		int[] achiArray = _game.getMyAchievement();
		
		if (achiArray[0] == -1) {
			
			_mysteak = _deafault;
			
		} else {
			
			_mysteak = new Bitmap(_textures, _game.getAchievementManager()._achievementList.get(achiArray[0])._earnPicId, ScaleType.KeepRatio);
			
			if (_mysteak == null) {
				_mysteak = _deafault;
			}
		}
		
		if (achiArray[1] == -1) {
			
			_mytotal = _deafault;
			
		} else {
			
			_mytotal = new Bitmap(_textures, _game.getAchievementManager()._achievementList.get(achiArray[1])._earnPicId, ScaleType.KeepRatio);
			
			if (_mytotal == null) {
				_mytotal = _deafault;
			}
			
		}
		
		if (achiArray[2] == -1) {
			
			_myfastHand = _deafault;
			
		} else {
			
			_myfastHand = new Bitmap(_textures, _game.getAchievementManager()._achievementList.get(achiArray[2])._earnPicId, ScaleType.KeepRatio);
			
			if (_myfastHand == null) {
				_myfastHand = _deafault;
			}
			
		}
		
	}
	
	/**
	 * Resets the icon fade to fully visible and waits for the flag to start it again.
	 */
	public void initAlpha() {
		
		_achiAlpha = 1;
		
		_achiFadeStart = false;
		
	}
	
	@Override
	public void draw(GL10 gl) {

		gl.glPushMatrix();
		
		// Shifts the whole scene horizontally by _x, which is undone at the end before the matrix
		// is popped.
		gl.glTranslatef(_x, 0, 0);
		
		_bg.draw(gl);
		
		if (_game.isReplayMode()) {
			
			_replaySprite.draw(gl);
				
		} else {

			_paperSprite.draw(gl);
		}
		
		if (_game.isMultiMode()) {
			
			_oppBg.draw(gl);
			
			// Shrinks the opponent into the panel, then the reciprocal scale restores the matrix
			// for the overlays drawn after it.
			gl.glScalef(0.33f, 0.33f, 0f);
			
			_opponentSprite.draw(gl);
			
			gl.glScalef(1f / 0.33f, 1f / 0.33f, 0f);
			
			// multi game state 103: racing, 102: counting down
			if (_game.getMultiGameState() == Param.GAME_START || _game.getMultiGameState() == Param.MULTI_COUNT_DOWN) {

				gl.glTranslatef(_percentageBgX, _percentageBgY, 0);
				
				_percentageBg.draw(gl);
				
				gl.glTranslatef(-_percentageBgX, -_percentageBgY, 0);
				
				// Progress is truncated to a whole percent, e.g. length 45 of 150 gives 30.
				_percentNum = (int) (_opponentSprite.getCurrentLength() / _oppTotalLength * 100f);
				
				_percent.setNumber(_percentNum);
				
				// Centres the number and the % sign together within the opponent panel width.
				_percentNumX = (_oppBg.getWidth() - (_percent.getWidth() + _percentSign.getWidth())) / 2f;
				
				// During the countdown the achievement icons are shown instead of the percentage.
				if (_game.getMultiGameState() == Param.MULTI_COUNT_DOWN) {
				
					// Applies the fade by multiplying the colour and alpha of the icons drawn
					// after it.
					gl.glColor4f(_achiAlpha, _achiAlpha, _achiAlpha, _achiAlpha);
					
					gl.glTranslatef(_achiX, _percentageBgY, 0);
					
					gl.glScalef(_achiScale, _achiScale, 0);
					
					_steak.draw(gl);
					
					// Each next icon is moved by its width minus the margin, so neighbouring icons
					// overlap by the margin.
					gl.glTranslatef(_steak.getWidth() - _achiMargin, 0, 0);
					
					_total.draw(gl);
					
					gl.glTranslatef(_total.getWidth() - _achiMargin, 0, 0);
					
					_fastHand.draw(gl);
					
					// Undoes the offsets, scale and position in reverse order, so the player's row
					// starts from the same matrix as the opponent's row.
					gl.glTranslatef(-_steak.getWidth() - _total.getWidth() + _achiMargin * 2f, 0, 0);
					
					gl.glScalef(1f / _achiScale, 1f / _achiScale, 0);
					
					gl.glTranslatef(-_achiX, -_percentageBgY, 0);
					
					gl.glTranslatef(_myAchiX, _myAchiY, 0);				
					
					gl.glScalef(_myAchiScale, _myAchiScale, 0);
					
					_mysteak.draw(gl);
					
					gl.glTranslatef(_mysteak.getWidth() - _achiMargin, 0, 0);
					
					_mytotal.draw(gl);
					
					gl.glTranslatef(_mytotal.getWidth() - _achiMargin, 0, 0);
					
					_myfastHand.draw(gl);
					
					gl.glTranslatef(-_mysteak.getWidth() - _mytotal.getWidth() + _achiMargin * 2f, 0, 0);
					
					gl.glScalef(1f / _myAchiScale, 1f / _myAchiScale, 0);
					
					gl.glTranslatef(-_myAchiX, -_myAchiY, 0);
					
					// Restores full colour so nothing drawn later is faded.
					gl.glColor4f(1, 1, 1, 1);
					
			
				} else {
					
					gl.glTranslatef(_percentNumX, _percentNumY, 0);
	
					_percent.draw(gl);
					
					gl.glTranslatef(-_percentNumX, -_percentNumY, 0);
					
					// The % sign sits directly to the right of the digits.
					_percentSignX = _percentNumX + _percent.getWidth();
					
					gl.glTranslatef(_percentSignX, _percentNumY, 0);
					
					_percentSign.draw(gl);
			
					gl.glTranslatef(-_percentSignX, -_percentNumY, 0);
				}
			}
			
			// Drawn after the panel so the countdown appears above it.
			if (_game.getMultiGameState() == Param.MULTI_COUNT_DOWN) {
				
				_countDown.draw(gl);
				
			}
			
			if (_game.isReplayMode()) {
				
				// During slow motion the replay frame blinks between normal and faded, and the
				// record circle blinks on and off.
				if (_replaySprite.getIsSlowMotion()) {
					
					showShiningBox(gl, _repBox, _repBoxFade);
				
				} else {
					
					_repBox.draw(gl);
				}
				
				gl.glTranslatef(_repCircleX, _repCircleY, 0);
				
				if (_replaySprite.getIsSlowMotion()) {
					
					showShiningBox(gl, _repCircle, null);
				
				} else {
					
					_repCircle.draw(gl);
					
				}
				
				gl.glTranslatef(-_repCircleX, -_repCircleY, 0);
				
			}
			
		}
		
		// The loading and failure overlays depend only on the match state and are drawn over
		// everything else.
		if (_game.getMultiGameState() == Param.MULTI_LOADING) {
			
			gl.glTranslatef(_loadingTextX, _loadingTextY, 0);
			
			_loadText.draw(gl);
			
			gl.glTranslatef(-_loadingTextX, -_loadingTextY, 0);
			
		} else if (_game.getMultiGameState() == Param.MULTI_LOAD_FAILED) {
			
			gl.glTranslatef(_loadingFailX, _loadingFailY, 0);
			
			_loadFail.draw(gl);
			
			gl.glTranslatef(-_loadingFailX, -_loadingFailY, 0);
			
			gl.glTranslatef(_loadingFailTextX, _loadingFailTextY, 0);
			
			_loadFailText.draw(gl);
			
			gl.glTranslatef(-_loadingFailTextX, -_loadingFailTextY, 0);
			
			if (_showRetry) {
				
				_retry.draw(gl);
				
			} else {
				
				_update.draw(gl);
			}
		}
		
		gl.glTranslatef(-_x, 0, 0);
		
		gl.glPopMatrix();

	}

	@Override
	public void update() {

		if (_game.getGameStatu() == Param.GAME_PLAY) {
			
			if (_game.getMultiGameState() == Param.MULTI_COUNT_DOWN) {
				
				_countDown.update();
				
				if (_achiFadeStart) {
					
					// Fades by 0.08 per update, so from 1 the alpha drops below 0 on the 13th
					// update (-0.04) and is clamped to 0.
					_achiAlpha -= 0.08f;
					
					if (_achiAlpha < 0) {
						
						_achiAlpha = 0;
						
						_achiFadeStart = false;
						
					}
				}
			}
			
			boolean oppOver = _opponentSprite.getGameOver();
			
			boolean paperOver = _paperSprite.getGameOver();
			
			boolean replayOver = _replaySprite.getGameOver();			
			
			// The scene ends only when all three sprites report game over; setGameOver marks all
			// three at once.
			if (oppOver && paperOver && replayOver) {
				
				if (!_game.isReplayMode()) {
					
					// Only live runs ask the game to check achievements; replays do not.
					_game._needCheckAchi = true;
					
				}
				
				SceneSprite currentsprite = _game.getSceneSpriteList().get(Param.GAME_PLAY);
				
				SceneSprite targetsprite = _game.getSceneSpriteList().get(Param.GAME_OVER);
				
				_game.setSceneChange(currentsprite, targetsprite, false);

				// game status 6: changing scene to game over
				_game.setGameStatu(Param.GAME_SCENE_CHANGE);
					
				GameActivity._soundMgr.stopBackground(Sounds.STAGE_BGM);
				
				if (_game.isMultiMode()) {

					// multi result 1: win, 2: lose
					if (!calcRes(getLastGameTime(), getLastRepTime())) {
						
						GameActivity.playSound(Sounds.FAILURE);
						
						_game.setMultiRes(Param.LOSE);
						
						if (!_game.isReplayMode()) {
							_game.addCoins(1);
						}
						
					} else {
						
						GameActivity.playSound(Sounds.SUCCESS);
						
						_game.setMultiRes(Param.WIN);
						
						if (!_game.isReplayMode()) {
							_game.addCoins(3);
						}
					}
					
				} else {
					
					GameActivity.playSound(Sounds.SUCCESS);
					
					_game.addCoins(1);
				}
				
				if (!_game.isReplayMode()) {
					
					// Only live runs store the player's achievements and write the recorded
					// replay; replaying must not overwrite them.
					_game.setMyAchievement();
					
					_replayData.writeData(_game);
					
				}
			} else {
				
				// The opponent advances only in multi mode, and exactly one of the replay or live
				// paper sprites advances, chosen by replay mode.
				if (_game.isMultiMode()) {
					_opponentSprite.update();
				}
				
				if (_game.isReplayMode()) {
					
					_replaySprite.update();
						
				} else {

					_paperSprite.update();
					
				}
			}
		}
		
	}

	
}
