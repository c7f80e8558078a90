/*
 * Draws the game-over screen and handles its touches, in two layouts chosen by the game's
 * multi-mode flag: a single-player layout with the current time, the best time and the player
 * name, and a multiplayer layout that compares the player's time with the opponent replay time.
 * initGameOver must run before each showing, because it stores the times, resets the game-over
 * status to normal and restarts the coin fade-in. After that, update advances the fade and the
 * overlays each frame and draw renders the active layout. Touches go through onTouchEvent:
 * touch-down presses a button, and touch-up performs its action, mostly scene changes on the
 * shared Game object.
 */
package com.melverio.ToiletPaper2.spirit;

import android.graphics.Color;
import android.view.MotionEvent;

import com.melverio.ToiletPaper2.DataPreferences;
import com.melverio.ToiletPaper2.GLTextures;
import com.melverio.ToiletPaper2.Game;
import com.melverio.ToiletPaper2.GameActivity;
import com.melverio.ToiletPaper2.Param;
import com.melverio.ToiletPaper2.Sounds;
import com.melverio.api.promptclient.util.RateUtil;
import com.melverio.api.promptclient.util.ShareUtil;
import com.melverio.game.layout.Screen;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.BitmapText;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.melverio.game.opengl.scale.ScaleType;
import com.moreexchange.MoreExchange;

import javax.microedition.khronos.opengles.GL10;

public class GameOverSprite extends SceneSprite {
	private Bitmap _singleGameCoverBg;
	private Bitmap _yourscore;
	private Bitmap _multiBg;
	private Bitmap _multiScoreBg;
	private Bitmap _win;
	private Bitmap _lose;
	private Bitmap _youLose;
	private Bitmap _youWin;
	private Bitmap _coin;

	/**
	 * Scale applied to both multiplayer score timers; draw undoes it with the reciprocal (1 / 0.9)
	 * once each timer is drawn.
	 */
	private float _multiScoreScale = 0.9f;

	/**
	 * Both badges use the NEW texture at different positions, one per layout, and are drawn only
	 * while _moreFlag is set.
	 */
	private ShiningSprite _gameOverNew;
	private ShiningSprite _multiGameOverNew;
	private AchievementSprite _achievementSprite;
	/**
	 * Receives every touch and update while the game-over status is not GAMEOVER_NORMAL; draw
	 * shows it only in multi mode.
	 */
	private ScreenShotDialog _screenshotDialog;

	private GlButton _more;
	private GlButton _retry;
	private GlButton _multi;
	private GlButton _multimore;
	private GlButton _continue;
	private GlButton _replay;
	private GlButton _rank;
	private GlButton _camera;
	private GlButton _pattern;
	private GlButton _achievement;
	private GlButton _rate;
	private GlButton _share;

	private BitmapText _sTitle;
	private BitmapText _bTitle;
	private BitmapText _news;
	private BitmapText _oppName;
	private BitmapText _playerName;
	private BitmapText _highScoreText;
	private BitmapText _userName;
	private BitmapText _coinText;

	/**
	 * The first two timers are for the single-player layout and the last two for the multiplayer
	 * layout; initGameOver loads each one with milliseconds.
	 */
	private TimeFrame _currentGameTime;
	private TimeFrame _highScore;
	private TimeFrame _oppScore;
	private TimeFrame _playerScore;
	private Game _game;
	/**
	 * Stored by initGameOver; calcRes reads both to pick the win or lose images, and shareScore
	 * formats the game time.
	 */
	private int _lastGameTime;
	private int _lastRepTime;

	/**
	 * Turns design-space lengths into screen lengths; the constructor uses it to precompute every
	 * position, so draw only has to translate.
	 */
	private CoordinateMapper _coordMapper;
	private float _yourScoreX;
	private float _yourScoreY;
	private float _currentScoreX;
	private float _currentScoreY;
	private float _highScoreX;
	private float _highScoreY;
	private float _multiScoreBgX;
	private float _multiScoreBgY;
	private float _winX;
	private float _winY;
	private float _youLoseX;
	private float _youLoseY;
	private float _sTitleX;
	private float _sTitleY;
	private float _newsX;
	private float _newsY;
	private float _btitleX;
	private float _btitleY;
	private float _oppNameX;
	private float _oppNameY;
	private float _playerNameX;
	private float _playerNameY;
	private float _oppScoreX;
	private float _oppScoreY;
	private float _myScoreX;
	private float _myScoreY;
	private float _highScoreTextX;
	private float _highScoreTextY;
	private float _userNameX;
	private float _userNameY;
	/**
	 * Size of the tap box around the player name, used by containsInputName; it is independent of
	 * the text's own width.
	 */
	private float _userNameTouchWidth;
	private float _userNameTouchHeight;
	private float _coinX;
	private float _coinY;
	private float _coinTextX;
	private float _coinTextY;

	/**
	 * Grey level and opacity of the coin tint; initGameOver zeroes both and update raises them.
	 */
	private float _color;
	private float _alpha;
	/**
	 * _curTime counts the time since the last fade step, and _delayTime counts the time since
	 * initGameOver, which gates the start of the fade.
	 */
	private int _curTime;
	private int _delayTime;
	/**
	 * Set when new catalog entries exist and cleared when a More button is tapped; it controls the
	 * NEW badge.
	 */
	private boolean _moreFlag;

	/**
	 * Builds every bitmap, button, text and timer once, then converts all design coordinates to
	 * screen lengths, so draw and the hit tests do no mapping of their own.
	 */
	public GameOverSprite(GLTextures textures, Game game) {
		_singleGameCoverBg = new Bitmap(textures, GLTextures.SINGLE_GAME_OVER_BG,
				ScaleType.FitScreen);
		_yourscore = new Bitmap(textures, GLTextures.YOUR_SCORE,
				ScaleType.FitScreen);
		_multiBg = new Bitmap(textures, GLTextures.GAME_BG,
				ScaleType.FitScreen);
		_multiScoreBg = new Bitmap(textures, GLTextures.MULTI_OVER_BG, ScaleType.FitScreen);
		_win = new Bitmap(textures, GLTextures.MULTI_OVER_WIN,
				ScaleType.FitScreen);
		_lose = new Bitmap(textures, GLTextures.MULTI_OVER_LOSE,
				ScaleType.FitScreen);
		_youLose = new Bitmap(textures, GLTextures.YOU_LOSE,
				ScaleType.FitScreen);
		_youWin = new Bitmap(textures, GLTextures.YOU_WIN,
				ScaleType.FitScreen);
		_coin = new Bitmap(textures, GLTextures.COINS, ScaleType.KeepRatio);

		_gameOverNew = new ShiningSprite(textures, GLTextures.NEW,
				70, 170, game);
		_multiGameOverNew = new ShiningSprite(textures, GLTextures.NEW,
				70, 115, game);
		_achievementSprite = new AchievementSprite(textures, game);
		_screenshotDialog = new ScreenShotDialog(textures, game);

		// Button
		_more = new GlButton(textures, GLTextures.GAME_OVER_MORE_1, GLTextures.GAME_OVER_MORE_2,
				ScaleType.KeepRatio, 15, 150);
		_retry = new GlButton(textures, GLTextures.GAME_OVER_RETRY_1, GLTextures.GAME_OVER_RETRY_2,
				ScaleType.KeepRatio, 105, 150);
		_multi = new GlButton(textures, GLTextures.GAME_OVER_MULTI_1, GLTextures.GAME_OVER_MULTI_2,
				ScaleType.KeepRatio, 215, 150);

		_multimore = new GlButton(textures, GLTextures.MULTI_MORE_1, GLTextures.MULTI_MORE_2, ScaleType.KeepRatio, 15, 95);
		_continue   = new GlButton(textures, GLTextures.CONTINUE_1, GLTextures.CONTINUE_2, ScaleType.KeepRatio, 105, 95);
		_replay     = new GlButton(textures, GLTextures.REPLAY_1, GLTextures.REPLAY_2, ScaleType.KeepRatio, 215, 95);

		_rank = new GlButton(textures, GLTextures.RANK_1, GLTextures.RANK_2, ScaleType.KeepRatio, 5, 390);
		_camera = new GlButton(textures, GLTextures.CAMERA_1, GLTextures.CAMERA_2, ScaleType.KeepRatio, 270, 390);
		_pattern = new GlButton(textures, GLTextures.B_GAMEOVER_PATTERN_01, GLTextures.B_GAMEOVER_PATTERN_02, ScaleType.KeepRatio, 15, 58);
		_achievement = new GlButton(textures, GLTextures.ACHIEVEMENT_01, GLTextures.ACHIEVEMENT_02, ScaleType.KeepRatio, 255, 260);

		_rate = new GlButton(textures, GLTextures.RATE_1, GLTextures.RATE_2,
				ScaleType.KeepRatio, 10, 70);
		_share = new GlButton(textures, GLTextures.SHARE_3, GLTextures.SHARE_4,
				ScaleType.KeepRatio, 60, 70);

		// Text
		_sTitle = new BitmapText(textures);
		_sTitle.initWithText("Toilet Press", "", 17, -9277071, false);

		_bTitle = new BitmapText(textures);
		_bTitle.initWithText("TOILET  PAPER  WAR", "", 23, -9277071, false);

		_news = new BitmapText(textures);
		_news.initWithText("NEWS", "", 17, -9277071, false);

		_oppName = new BitmapText(textures);
		_oppName
				.initWithText("NoName", "martina_regular.ttf", 23, -9282760, false);

		_playerName = new BitmapText(textures);
		_playerName
				.initWithText("NoName", "martina_regular.ttf", 23, -9282760, false);

		this._highScoreText = new BitmapText(textures);
		_highScoreText.initWithText("HighScore: ", "martina_regular.ttf", 21,
				-9130753, false);

		this._userName = new BitmapText(textures);
		// The name is read from DataPreferences only here; later changes come in through
		// setUserName.
		_userName.initWithText(DataPreferences.getName(), "martina_regular.ttf",
				45, Color.WHITE, false);

		_coinText = new BitmapText(textures);
		_coinText.initWithText("+1", "martina_regular.ttf", 25, -674033, false);

		this._currentGameTime = new TimeFrame(textures, GLTextures.NUM_LIST_1, 10);
		this._currentGameTime.setColon(10);

		this._highScore = new TimeFrame(textures, GLTextures.NUM_LIST_2, 10);
		this._highScore.setColon(10);

		this._oppScore = new TimeFrame(textures, GLTextures.NUM_LIST_3, -2.0f, 10);
		this._oppScore.setColon(10);

		this._playerScore = new TimeFrame(textures, GLTextures.NUM_LIST_3, -2.0f, 10);
		this._playerScore.setColon(10);

		this._game = game;

		this._coordMapper = ScaleFactory.COORD_MAPPER;

		this._yourScoreX = _coordMapper.genGameLengthX(50);
		this._yourScoreY = _coordMapper.genGameLengthY(390);
		this._currentScoreX = _coordMapper.genGameLengthX(40);
		this._currentScoreY = _coordMapper.genGameLengthY(280);
		this._highScoreX = _coordMapper.genGameLengthX(150);
		this._highScoreY = _coordMapper.genGameLengthY(240);
		this._multiScoreBgX = _coordMapper.genGameLengthX(0);
		this._multiScoreBgY = _coordMapper.genGameLengthY(140);
		this._winX = _coordMapper.genGameLengthX(15);
		this._winY = _coordMapper.genGameLengthY(165);
		this._youLoseX = _coordMapper.genGameLengthX(60);
		this._youLoseY = _coordMapper.genGameLengthY(390);
		this._sTitleX = _coordMapper.genGameLengthX(25);
		this._sTitleY = _coordMapper.genGameLengthY(355);
		this._newsX = _coordMapper.genGameLengthX(260);
		this._newsY = _sTitleY;
		// Centres the title horizontally: for a 480-wide screen and a 300-wide text, x = (480 -
		// 300) * 0.5 = 90.
		this._btitleX = (Screen.CURRENT_SCREEN.getWidth() - _bTitle
				.getWidth()) * 0.5f;
		this._btitleY = _coordMapper.genGameLengthY(315);
		this._oppNameX = _coordMapper.genGameLengthX(165);
		this._oppNameY = _coordMapper.genGameLengthY(190);
		this._playerNameX = _oppNameX;
		this._playerNameY = _coordMapper.genGameLengthY(260);
		this._oppScoreX = _oppNameX;
		this._oppScoreY = _coordMapper.genGameLengthY(165);
		this._myScoreX = _oppNameX;
		this._myScoreY = _coordMapper.genGameLengthY(235);
		this._highScoreTextX = _coordMapper.genGameLengthX(50);
		this._highScoreTextY = _coordMapper.genGameLengthY(237);
		// Same centring for the player name; it depends on the text width, so it must be
		// recomputed whenever the text changes.
		this._userNameX = (Screen.CURRENT_SCREEN.getWidth() - _userName
				.getWidth()) * 0.5f;
		this._userNameY = _coordMapper.genGameLengthY(340);
		this._userNameTouchWidth = _coordMapper.genGameLengthX(150);
		this._userNameTouchHeight = _coordMapper.genGameLengthY(50);
		// These coin positions are only defaults; initGameOver overwrites _coinY and _coinTextY
		// with a different value for each mode.
		this._coinX = _coordMapper.genGameLengthX(125);
		this._coinY = _coordMapper.genGameLengthY(65);
		this._coinTextX = _coordMapper.genGameLengthX(155);
		this._coinTextY = _coordMapper.genGameLengthY(63);

		// Checked once at construction; only a tap on a More button changes the flag afterwards.
		_moreFlag = MoreExchange.hasNew(GameActivity._this);

	}

	/**
	 * Handles touches only while the game status is GAME_OVER and returns false otherwise, so the
	 * event stays unconsumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean consume = false;
		if (this._game.getGameStatu() == Param.GAME_OVER) {
			// any status other than 2001 means the screenshot dialog is showing
			if (this._game.getGameOverStatue() != Param.GAMEOVER_NORMAL) {
				_screenshotDialog.onTouchEvent(event);
				consume = true;
			} else {
				// Actions other than these four leave consume false.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					consume = dhTouchesDown(event);
					break;
				case MotionEvent.ACTION_MOVE:
					consume = dhTouchesMove(event);
					break;
				case MotionEvent.ACTION_UP:
					consume = dhTouchesUp(event);
					break;
				case MotionEvent.ACTION_CANCEL:
					consume = dhTouchesCancel(event);
					break;
				}
			}
		}
		return consume;
	}

	private boolean dhTouchesCancel(MotionEvent event) {
		return false;
	}

	/**
	 * Converts the touch to game coordinates, because Android measures y from the top and the GL
	 * scene from the bottom: with a mapped design height of 800, a touch at y 100 becomes 700.
	 */
	private boolean dhTouchesUp(MotionEvent event) {
		boolean consume = true;
		float x = event.getX();
		float y = _coordMapper.genGameLengthY(Param.DESIGNED_SCREEN_HEIGHT) - event.getY();

		// Releases every button of the active layout before the hit tests, so a button pressed on
		// touch-down goes back to normal even when the finger lifts outside it.
		if (this._game.isMultiMode()) {
			this._continue.release();
			this._multimore.release();
			this._replay.release();
			this._rank.release();
			this._camera.release();
			this._pattern.release();
			this._achievement.release();

			// Starts a new multiplayer match: replay off, multi on, state set to loading, then a
			// scene change from game-over to play.
			if (this._continue.contains(x, y)) {
				_game.setIsReplayMode(false);
				_game.setIsMultiMode(true);
				_game.setMultiGameState(Param.MULTI_LOADING);
				SceneSprite currentsprite = _game.getSceneSpriteList().get(
						Param.GAME_OVER);
				SceneSprite targetsprite = _game.getSceneSpriteList().get(
						Param.GAME_PLAY);
				_game.setSceneChange(currentsprite, targetsprite, true);
				_game.setGameStatu(Param.GAME_SCENE_CHANGE);
				return consume;
			}
			
			// Replays the last match instead: replay mode on, the game sprite's alpha reset, and
			// the state set straight to countdown rather than loading.
			if (this._replay.contains(x, y)) {
				_game.setIsReplayMode(true);
				_game.setIsMultiMode(true);
				_game.getGameSprite().initAlpha();
				_game.setMultiGameState(Param.MULTI_COUNT_DOWN);
				SceneSprite currentsprite = _game.getSceneSpriteList().get(
						Param.GAME_OVER);
				SceneSprite targetsprite = _game.getSceneSpriteList().get(
						Param.GAME_PLAY);
				_game.setSceneChange(currentsprite, targetsprite, true);
				_game.setGameStatu(Param.GAME_SCENE_CHANGE);
				return consume;
			}
			
			// Opens the catalog and clears the flag, so the NEW badge stops drawing from the next
			// frame.
			if (this._multimore.contains(x, y)) {
				MoreExchange.showCatalog(GameActivity._this);
				_moreFlag = false;
				return consume;
			}
			if (this._rank.contains(x, y)) {
				// Only posts a message; the activity's handler opens the ranking view.
				_game.getHandler().sendEmptyMessage(GameActivity.LOAD_WEBVIEW);
				return consume;
			}
			if (this._camera.contains(x, y)) {
				// Switching the status makes onTouchEvent route later touches to the screenshot
				// dialog and makes draw show it.
				this._game.setGameOverStatue(Param.GAMEOVER_SCREENSHOT_SHOW);
				return consume;
			}
			// Sets _fromGameOver before the scene change to the pattern screen; the achievement
			// button below does the same.
			if (this._pattern.contains(x, y)) {
				_game._fromGameOver = true;
				SceneSprite currentsprite = _game.getSceneSpriteList().get(
						Param.GAME_OVER);
				SceneSprite targetsprite = _game.getSceneSpriteList().get(
						Param.GAME_PAPER_PATTERN);
				_game.setSceneChange(currentsprite, targetsprite, false);
				_game.setGameStatu(Param.GAME_SCENE_CHANGE);
				return consume;
			}
			if (this._achievement.contains(x, y)) {
				_game._fromGameOver = true;
				SceneSprite currentsprite = _game.getSceneSpriteList().get(
						Param.GAME_OVER);
				SceneSprite targetsprite = _game.getSceneSpriteList().get(
						Param.GAME_ACHIEVEMENT);
				_game.setSceneChange(currentsprite, targetsprite, false);
				_game.setGameStatu(Param.GAME_SCENE_CHANGE);
				return consume;
			}
		} else {
			this._retry.release();
			this._multi.release();
			this._more.release();
			this._rate.release();
			this._share.release();

			// Retry goes back to play without touching the mode flags, so the game stays
			// single-player.
			if (this._retry.contains(x, y)) {
				if (this._game.getGameStatu() == Param.GAME_OVER) {
					SceneSprite currentsprite = _game.getSceneSpriteList().get(
							Param.GAME_OVER);
					SceneSprite targetsprite = _game.getSceneSpriteList().get(
							Param.GAME_PLAY);
					_game.setSceneChange(currentsprite, targetsprite, true);
					this._game.setGameStatu(Param.GAME_SCENE_CHANGE);
				}
				return consume;
			}
			// Same setup as the multiplayer Continue button: a fresh multiplayer match that starts
			// in the loading state.
			if (this._multi.contains(x, y)) {
				if (this._game.getGameStatu() == Param.GAME_OVER) {
					_game.setIsReplayMode(false);
					_game.setIsMultiMode(true);
					_game.setMultiGameState(Param.MULTI_LOADING);
					SceneSprite currentsprite = _game.getSceneSpriteList().get(
							Param.GAME_OVER);
					SceneSprite targetsprite = _game.getSceneSpriteList().get(
							Param.GAME_PLAY);
					_game.setSceneChange(currentsprite, targetsprite, true);
					this._game.setGameStatu(Param.GAME_SCENE_CHANGE);
				}
				return consume;
			}
			if (this._more.contains(x, y)) {
				MoreExchange.showCatalog(GameActivity._this);
				_moreFlag = false;
				return consume;
			}
			if (this._rate.contains(x, y)) {
				RateUtil.Rate(GameActivity._this);
				return consume;
			}
			if (this._share.contains(x, y)) {
				// Shares the last game time, formatted by shareScore.
				ShareUtil.share(GameActivity._this,
						shareScore(this._lastGameTime), null);
				return consume;
			}
		}
		// Reached when the lift lands on no button, so the event is reported as not consumed.
		return false;
	}

	private boolean dhTouchesMove(MotionEvent event) {
		return false;
	}

	/**
	 * Presses the first button that contains the point and plays a click sound, except the camera,
	 * which plays the camera sound. The layout tested depends on the multi-mode flag, as in
	 * dhTouchesUp.
	 */
	private boolean dhTouchesDown(MotionEvent event) {
		boolean consume = true;

		float x = event.getX();
		float y = _coordMapper.genGameLengthY(Param.DESIGNED_SCREEN_HEIGHT) - event.getY();
		if (this._game.isMultiMode()) {
			if (this._multimore.contains(x, y)) {
				this._multimore.press();
				GameActivity.playSound(Sounds.BUTTON_CLICK);
				return consume;
			}
			if (this._continue.contains(x, y)) {
				this._continue.press();
				GameActivity.playSound(Sounds.BUTTON_CLICK);
				return consume;
			}
			if (this._replay.contains(x, y)) {
				this._replay.press();
				GameActivity.playSound(Sounds.BUTTON_CLICK);
				return consume;
			}
			if (this._rank.contains(x, y)) {
				this._rank.press();
				GameActivity.playSound(Sounds.BUTTON_CLICK);
				return consume;
			}
			if (this._camera.contains(x, y)) {
				this._camera.press();
				GameActivity.playSound(Sounds.CAMERA);
				return consume;
			}
			if (this._pattern.contains(x, y)) {
				this._pattern.press();
				GameActivity.playSound(Sounds.BUTTON_CLICK);
				return consume;
			}
			if (this._achievement.contains(x, y)) {
				this._achievement.press();
				GameActivity.playSound(Sounds.BUTTON_CLICK);
				return consume;
			}
		} else {
			if (this._retry.contains(x, y)) {
				this._retry.press();
				GameActivity.playSound(Sounds.BUTTON_CLICK);
				return consume;
			}
			if (this._multi.contains(x, y)) {
				this._multi.press();
				GameActivity.playSound(Sounds.BUTTON_CLICK);
				return consume;
			}
			if (this._more.contains(x, y)) {
				this._more.press();
				GameActivity.playSound(Sounds.BUTTON_CLICK);
				return consume;
			}
			if (this._rate.contains(x, y)) {
				this._rate.press();
				GameActivity.playSound(Sounds.BUTTON_CLICK);
				return consume;
			}
			if (this._share.contains(x, y)) {
				this._share.press();
				GameActivity.playSound(Sounds.BUTTON_CLICK);
				return consume;
			}

			// The name box is tested after the buttons, so a button wins where they overlap; it
			// exists only in single-player mode.
			if (this.containsInputName(x, y)) {
				this._game.getHandler().sendEmptyMessage(
						GameActivity.INPUT_USER_NAME);
				return consume;
			}
		}
		return false;
	}

	// compare between online and current
	private boolean calcRes(int lastGameTime, int lastRepTime) {
		int game = lastGameTime / 10;
		int rep = lastRepTime / 10;
		return (game <= rep);
	}

	/**
	 * Formats milliseconds as MM:SS:hh. For 83456: seconds = 83, hundredths = (83456 - 83000) / 10
	 * = 45, minute = 1, giving "01:23:45". Minutes are not capped, so 100 minutes or more print
	 * three digits.
	 */
	private String shareScore(int lastGameTime) {
		StringBuilder sb = new StringBuilder();
		int seconds = lastGameTime / 1000;
		int hundredths = (lastGameTime - seconds * 1000) / 10;
		int minute = seconds / 60;
		if (minute < 10) {
			sb.append(0);
		}
		sb.append(minute);
		sb.append(":");
		if (seconds % 60 < 10) {
			sb.append(0);
		}
		sb.append(seconds % 60);

		sb.append(":");
		if (hundredths < 10) {
			sb.append(0);
		}
		sb.append(hundredths);

		return sb.toString();
	}

	/**
	 * Sets up the screen for one showing. In multi mode it sets both names and both scores, shows
	 * +3 coins for a win or +1 for a loss, and moves the coin lower. In single mode it shows the
	 * current and best times, with +1 coin placed higher.
	 */
	public void initGameOver(final int lastGameTime, final int lastRepTime) {
		this._game.setGameOverStatue(Param.GAMEOVER_NORMAL);

		_lastGameTime = lastGameTime;
		_lastRepTime = lastRepTime;

		if (this._game.isMultiMode()) {
			_oppName.initWithText(ReplaySprite._oppUserName, "martina_regular.ttf", 23,
					-9282760, false);
			_playerName.initWithText(DataPreferences.getName(),
					"martina_regular.ttf", 23, -9282760, false);

			_oppScore.setMilliseconds(lastRepTime);
			_playerScore.setMilliseconds(lastGameTime);

			if(!calcRes(_lastGameTime, _lastRepTime))  {
				_coinText.initWithText("+1", "martina_regular.ttf", 25,
						-674033, false);
			} else {
				_coinText.initWithText("+3", "martina_regular.ttf", 25,
						-674033, false);
			}
			
			this._coinY = _coordMapper.genGameLengthY(60);
			this._coinTextY = _coordMapper.genGameLengthY(58);

		} else {
			this._currentGameTime.setMilliseconds(lastGameTime);
			this._highScore.setMilliseconds(this._game.getBest());
			_coinText.initWithText("+1", "martina_regular.ttf", 25, -674033, false);
			this._coinY = _coordMapper.genGameLengthY(120);
			this._coinTextY = _coordMapper.genGameLengthY(118);
		}
		
		
		// Restarts the coin fade from black and fully transparent; _curTime is not reset here.
		_color = 0;
		_delayTime = 0;
		_alpha = 0.0f;

	}

	/**
	 * Wraps the whole screen in a pushed matrix shifted by the inherited _x. Each element is drawn
	 * by translating to its precomputed position, drawing, and translating back.
	 */
	@Override
	public void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(this._x, 0, 0);

		if (this._game.isMultiMode()) {
			this._multiBg.draw(gl);

			gl.glTranslatef(_multiScoreBgX, _multiScoreBgY, 0);
			this._multiScoreBg.draw(gl);
			gl.glTranslatef(-_multiScoreBgX, -_multiScoreBgY, 0);

			gl.glTranslatef(_winX, _winY, 0);
			// calcRes picks between the win and lose images here and again for the banner below,
			// so both always agree.
			if(!calcRes(_lastGameTime, _lastRepTime)){
				this._lose.draw(gl);
			} else {
				this._win.draw(gl);
			}
			gl.glTranslatef(-_winX, -_winY, 0);

			gl.glTranslatef(_youLoseX, _youLoseY, 0);
			if (!calcRes(_lastGameTime, _lastRepTime)) {
				this._youLose.draw(gl);
			} else {
				this._youWin.draw(gl);
			}
			gl.glTranslatef(-_youLoseX, -_youLoseY, 0);

			this._multimore.draw(gl);
			this._continue.draw(gl);
			this._replay.draw(gl);
			this._rank.draw(gl);
			this._camera.draw(gl);
			this._pattern.draw(gl);
			this._achievement.draw(gl);

			if (_moreFlag) {
				this._multiGameOverNew.draw(gl);
			}

			gl.glTranslatef(_sTitleX, _sTitleY, 0);
			this._sTitle.draw(gl);
			gl.glTranslatef(-_sTitleX, -_sTitleY, 0);

			gl.glTranslatef(_btitleX, _btitleY, 0);
			this._bTitle.draw(gl);
			gl.glTranslatef(-_btitleX, -_btitleY, 0);

			gl.glTranslatef(_newsX, _newsY, 0);
			this._news.draw(gl);
			gl.glTranslatef(-_newsX, -_newsY, 0);

			gl.glTranslatef(_oppNameX, _oppNameY, 0);
			this._oppName.draw(gl);
			gl.glTranslatef(-_oppNameX, -_oppNameY, 0);

			gl.glTranslatef(_playerNameX, _playerNameY, 0);
			this._playerName.draw(gl);
			gl.glTranslatef(-_playerNameX, -_playerNameY, 0);

			gl.glTranslatef(_oppScoreX, _oppScoreY, 0);
			// Scales the timer down around its own position; the reciprocal scale restores x and y
			// before translating back.
			gl.glScalef(_multiScoreScale, _multiScoreScale, 0);
			this._oppScore.draw(gl);
			gl.glScalef(1 / _multiScoreScale, 1 / _multiScoreScale, 0);
			gl.glTranslatef(-_oppScoreX, -_oppScoreY, 0);

			gl.glTranslatef(_myScoreX, _myScoreY, 0);
			gl.glScalef(_multiScoreScale, _multiScoreScale, 0);
			this._playerScore.draw(gl);
			gl.glScalef(1 / _multiScoreScale, 1 / _multiScoreScale, 0);
			gl.glTranslatef(-_myScoreX, -_myScoreY, 0);
			
		} else {
			this._singleGameCoverBg.draw(gl);

			gl.glTranslatef(_yourScoreX, _yourScoreY, 0);
			this._yourscore.draw(gl);
			gl.glTranslatef(-_yourScoreX, -_yourScoreY, 0);

			this._retry.draw(gl);
			this._multi.draw(gl);
			this._more.draw(gl);
			this._rate.draw(gl);
			this._share.draw(gl);

			if (_moreFlag) {
				_gameOverNew.draw(gl);
			}

			gl.glTranslatef(_currentScoreX, _currentScoreY, 0);
			this._currentGameTime.draw(gl);
			gl.glTranslatef(-_currentScoreX, -_currentScoreY, 0);

			gl.glTranslatef(_highScoreX, _highScoreY, 0);
			this._highScore.draw(gl);
			gl.glTranslatef(-_highScoreX, -_highScoreY, 0);

			gl.glTranslatef(_highScoreTextX, _highScoreTextY, 0);
			this._highScoreText.draw(gl);
			gl.glTranslatef(-_highScoreTextX, -_highScoreTextY, 0);

			gl.glTranslatef(_userNameX, _userNameY, 0);
			this._userName.draw(gl);
			gl.glTranslatef(-_userNameX, -_userNameY, 0);
		}

		// Tints the coin and its text with the fading grey and alpha; the colour is reset to
		// opaque white afterwards, so later draws are untinted.
		gl.glColor4f(_color, _color, _color, _alpha);

		gl.glTranslatef(_coinX, _coinY, 0);
		this._coin.draw(gl);
		gl.glTranslatef(-_coinX, -_coinY, 0);

		gl.glTranslatef(_coinTextX, _coinTextY, 0);
		this._coinText.draw(gl);
		gl.glTranslatef(-_coinTextX, -_coinTextY, 0);
		
		gl.glColor4f(1, 1, 1, 1);

		// Drawn in both layouts, after the coin.
		_achievementSprite.draw(gl);
		
		// The dialog is drawn last so it covers the results, the coin and the achievements.
		if (this._game.isMultiMode() && this._game.getGameOverStatue() != Param.GAMEOVER_NORMAL) {
			_screenshotDialog.draw(gl);
		}
		
		// Undoes the _x shift before popping the matrix.
		gl.glTranslatef(-this._x, 0, 0);
		gl.glPopMatrix();

	}

	/**
	 * Tests a box centred on the name's horizontal centre, spanning from _userNameY upward by the
	 * touch height. With _userNameX 100, a name 200 wide and a touch width of 150, the centre is
	 * 200 and x must lie between 125 and 275.
	 */
	private boolean containsInputName(float x, float y) {
		return (this._userName != null)
				&& x > _userNameX + this._userName.getWidth() * 0.5f
						- _userNameTouchWidth * 0.5f
				&& x < _userNameX + this._userName.getWidth() * 0.5f
						+ _userNameTouchWidth * 0.5f && y > _userNameY
				&& y < _userNameY + _userNameTouchHeight;
	}

	/**
	 * Re-renders the name and re-centres it, so both draw and containsInputName use the new width.
	 */
	public void setUserName(String userName) {
		this._userName.initWithText(userName, "martina_regular.ttf", 45, Color.WHITE, false);
		this._userNameX = (Screen.CURRENT_SCREEN.getWidth() - _userName
				.getWidth()) * 0.5f;
	}
	
	/**
	 * Forwards to the achievement sprite, which shows its next queued entry.
	 */
	public void setAchievementShowList() {
		this._achievementSprite.showNextAchievement();
	}

	/**
	 * The dialog advances only while the status is not normal; the achievement sprite advances
	 * every frame.
	 */
	@Override
	public void update() {
		if (this._game.getGameOverStatue() != Param.GAMEOVER_NORMAL) {
			_screenshotDialog.update();
		}
		_achievementSprite.update();
		
		// Both counters grow by the last frame's span. Once _delayTime passes 500 ms, a fade step
		// runs each time _curTime exceeds 30. The grey level rises by 0.1 for about ten steps
		// until it reaches 1, and alpha then rises by 0.1 per step, starting in the same step that
		// the grey is clamped to 1.
		this._curTime += this._game.getLastSpanTime();
		this._delayTime += this._game.getLastSpanTime();
		// after a short delay, fade the coin reward in step by step
		if (this._delayTime > 500) {
			if(this._curTime > 30) {
				this._color += 0.1f;
				if (this._color >= 1) {
					this._color = 1;
					this._alpha += 0.10f;
					if (this._alpha >= 1) {
						this._alpha = 1;
					}
				}
				this._curTime = 0;
			}
		}
	}
}
