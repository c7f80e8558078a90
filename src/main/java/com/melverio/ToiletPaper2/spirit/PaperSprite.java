/*
 * Drives a toilet-paper pulling game. Vertical finger drags become a downward paper speed,
 * friction slows that speed each frame, the distance pulled adds to a running length, and the roll
 * shrinks as that length nears the total. onTouchEvent feeds dhTouchesDown, dhTouchesMove and
 * dhTouchesUp, which write the shared speed, touch Y and timing fields. update runs once per frame
 * and advances length, timer, roll model and end-of-roll state, and draw renders whatever the
 * game's multiplayer state selects. Outside multi mode the first touch starts the clock; once the
 * length passes the total, a last sheet falls away, and when it has dropped far enough the game
 * ends and the best time may be replaced.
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
import com.melverio.ToiletPaper2.Sounds;
import com.melverio.game.drawable.frame.RepeatFrame;
import com.melverio.game.layout.Screen;
import com.melverio.game.opengl.Bitmap;
import com.melverio.game.opengl.BitmapText;
import com.melverio.game.opengl.scale.BmpScaler;
import com.melverio.game.opengl.scale.CoordinateMapper;
import com.melverio.game.opengl.scale.ScaleFactory;
import com.melverio.game.opengl.scale.ScaleType;
import com.melverio.game.textures.OpenGLImage;
import com.melverio.game.textures.TextureN;

import javax.microedition.khronos.opengles.GL10;

public class PaperSprite {

	private Bitmap _draggingPaper;
	private Bitmap _rollCenter;
	private Bitmap _dragStart;
	private Bitmap _loading;
	private BitmapText _userName;
	private Bitmap _speedColor1;
	private Bitmap _speedColor2;
	private Bitmap _speedColor3;
	private Bitmap _speedColor4;
	private Bitmap _speedColor5;
	private Bitmap _speedColor6;
	private Bitmap _speedColor7;
	private Bitmap _speedColorBg;

	private GLTextures _texture;
	private TimeFrame _num;
	private CoordinateMapper _coordMapper;
	private RollPaper _rp;
	private RepeatFrame _lastpaper;

	/**
	 * Elapsed game time in milliseconds, shown by the timer and stored in replay samples.
	 */
	private int _timeNow;

	private boolean _drag = false;
	private float _touchY;

	/**
	 * Pull speed: zero or negative, where more negative means pulling faster; setSpeed and
	 * calcSpeed never let it go above zero.
	 */
	private float _currentSpeed = 0;
	/**
	 * Deceleration per second added to the speed; it keeps its last value when the current speed
	 * is slower than -500.
	 */
	private float _friction = 100;

	/**
	 * True while the drag hint is shown; the next touch clears it and, outside multi mode, starts
	 * the game clock.
	 */
	private boolean _firstTouch;
	private long _startTime;
	private long _moveTime;
	private float _deltaTime;

	/**
	 * Fractions of the paper bitmap height: the roll center sits at half height, and the free
	 * sheet starts at 0.08 of the height.
	 */
	private float _rollCenterHeightScale = 0.5f;
	private float _rollStartHeightScale = 0.08f;
	/**
	 * Paper pulled so far, in the same units as Param.TOTAL_PAPER_LENGTH.
	 */
	private float _currentLength = 0;
	/**
	 * Length of sheet hanging from the roll; it starts at 0.42 of the height and grows to 0.5 of
	 * it as paper comes off.
	 */
	private float _overHang;
	/**
	 * Remaining-roll fraction set by updateScale, kept between 0.01 and 1.
	 */
	private float _scale;

	private boolean _gameStart;
	private boolean _gameOver = true;

	/**
	 * Converts finger travel to design-DPI units so flick speed does not depend on screen density.
	 */
	private float _dpiRatio;
	/**
	 * Turns screen-space Y back into design units for replay samples.
	 */
	private float _yScaleInRep;
	private ReplayData _replayData;

	private float _height;

	private static final float ROLL_RADIUS = 124.5f;
	private float _loadingX;
	private float _loadingY;
	private float _userNameX;
	private float _userNameY;
	private float _numX;
	private float _numY;
	private float _speedColorBgX;
	private float _speedColorBgY;
	private float _colorToBgX;
	private float _colorToBgY;

	/**
	 * Vertical offset of the falling last sheet; it is an int, so each += truncates toward zero.
	 */
	private int _lastPaperY;
	private long _loadTime;
	private float _degree;

	private float _halfLeftWidth;
	private float _modelWidth;
	private float _modelScale = 1;
	private float _modelLocateX;
	private float _modelLocateY;

	private float _dragStartX;
	private float _dragStartY;

	private long _gameStartTime;
	private int _lastGameTime;
	
	private Game _game;

	public PaperSprite(GLTextures textures, ScaleType scale, float width,
			float height, Game game) {

		_draggingPaper = new Bitmap(textures, GLTextures.PAPER_PATTERN_01, scale);
		_rollCenter = new Bitmap(textures, GLTextures.ROLL_CENTER,
				ScaleType.KeepRatio);
		_dragStart = new Bitmap(textures, GLTextures.DRAG_TO_START, scale);
		_loading = new Bitmap(textures, GLTextures.LOADING, ScaleType.KeepRatio);

		_speedColor1 = new Bitmap(textures, GLTextures.SPEED_COLOR_1, scale);
		_speedColor2 = new Bitmap(textures, GLTextures.SPEED_COLOR_2, scale);
		_speedColor3 = new Bitmap(textures, GLTextures.SPEED_COLOR_3, scale);
		_speedColor4 = new Bitmap(textures, GLTextures.SPEED_COLOR_4, scale);
		_speedColor5 = new Bitmap(textures, GLTextures.SPEED_COLOR_5, scale);
		_speedColor6 = new Bitmap(textures, GLTextures.SPEED_COLOR_6, scale);
		_speedColor7 = new Bitmap(textures, GLTextures.SPEED_COLOR_7, scale);
		_speedColorBg = new Bitmap(textures, GLTextures.SPEED_COLOR_BG, scale);

		_userName = new BitmapText(textures);
		_userName.initWithText(DataPreferences.getName(),
				"martina_regular.ttf", 40, Color.WHITE, false);

		_texture = textures;
		_replayData = new ReplayData();

		_num = new TimeFrame(_texture, GLTextures.NUM_LIST_1, 10);
		_num.setColon(10);
		_num.setMilliseconds(0);
		
		_game = game;

		_coordMapper = ScaleFactory.COORD_MAPPER;

		// On screens taller than 1000 pixels the ratio is cut by 5%, giving slightly lower speeds
		// for the same flick.
		_dpiRatio = (float) Param.DESIGNED_DPI / GameActivity.LOCAL_DPI;
		if (Screen.CURRENT_SCREEN.getHeight() > 1000) {
			_dpiRatio *= 0.95f;
		}

		_yScaleInRep = 100f / _coordMapper.genGameLengthY(100f);
		_height = _draggingPaper.getHeight();

		_loadingX = (Screen.CURRENT_SCREEN.getWidth() - _loading.getWidth())
				* 0.5f;
		_loadingY = _coordMapper.genGameLengthY(220f);

		_userNameX = (Screen.CURRENT_SCREEN.getWidth() - _userName.getWidth())
				* 0.5f;
		_userNameY = _coordMapper.genGameLengthY(360f);

		_numX = _coordMapper.genGameLengthX(35f);
		_numY = _coordMapper.genGameLengthY(410);

		_speedColorBgX = _coordMapper.genGameLengthX(10);
		_speedColorBgY = _coordMapper.genGameLengthY(380);
		_colorToBgX = _coordMapper.genGameLengthX(2);
		_colorToBgY = _coordMapper.genGameLengthY(1);

		_modelScale = BmpScaler.INSTANCE.getScale() * 0.66f;

		_rp = new RollPaper(0.663f);
		_rp.setTexture(textures.getGLTexture(GLTextures.PAPER_SIDE_01),
				textures.getGLTexture(GLTextures.PAPER_PATTERN_01));
		_rp.setScale(_modelScale);

		_halfLeftWidth = _rp.getRollWidth(ROLL_RADIUS);
		_modelWidth = _rp.getWidth(ROLL_RADIUS);
		// Centers the whole scaled model horizontally, then moves right by the left roll width, so
		// this X is the roll's center.
		_modelLocateX = (Screen.CURRENT_SCREEN.getWidth() - _modelWidth
				* _modelScale)
				* 0.5f + _halfLeftWidth * _modelScale;
		_modelLocateY = _height * _rollCenterHeightScale;

		_rp.setPosition(_modelLocateX, _modelLocateY);
		// Shows the starting sheet hanging 0.42 of the height below the roll center before any
		// paper is pulled.
		_rp.update(0f, _height * (_rollCenterHeightScale - _rollStartHeightScale), ROLL_RADIUS, 0f);

		// The last sheet starts on a blank 256x512 texture; setTextures later binds the paper
		// pattern to it.
		OpenGLImage image = new OpenGLImage("", 256, 512);

		TextureN texture = new TextureN(image, 256, 512);

		_lastpaper = new RepeatFrame(texture, 0, 0, texture._width,
				texture._height);

		// Centers the drag hint between the roll's left and right margins on the model.
		_dragStartX = _modelLocateX	+ _halfLeftWidth * _modelScale + (_modelWidth * _modelScale	- _halfLeftWidth * _modelScale * 2 - _dragStart.getWidth()) * 0.5f;
		_dragStartY = _height * _rollStartHeightScale;
	}

	public float getIntiy() {
		return _dragStartY;
	}

	/**
	 * Includes any length already pulled in the overhang, so a restored length keeps its hanging
	 * sheet; it also returns the last sheet to the top.
	 */
	public void initPaperModel() {
		_overHang = _height * (_rollCenterHeightScale - _rollStartHeightScale) + _currentLength;
		_rp.init(0, _overHang / _modelScale, ROLL_RADIUS, 0);
		_lastPaperY = 0;
	}

	public void setFirstTouch(boolean flag) {
		this._firstTouch = flag;
	}

	public void setGameStart(boolean flag) {
		this._gameStart = flag;
	}

	public boolean getGameStart() {
		return this._gameStart;
	}
	
	public boolean getGameOver() {
		return this._gameOver;
	}

	public void setGameOver(boolean flag) {
		this._gameOver = flag;
	}

	public void setUserName() {
		_userName.initWithText(DataPreferences.getName(),
				"martina_regular.ttf", 40, Color.WHITE, false);
		_userNameX = (Screen.CURRENT_SCREEN.getWidth() - _userName.getWidth()) * 0.5f;
	}

	public void setTextures(int sideId, int patternId, Bitmap drag) {
		_rp.setTexture(_texture.getGLTexture(sideId),
				_texture.getGLTexture(patternId));
		_lastpaper.setBindT(_texture.getGLTexture(patternId));
		_draggingPaper = drag;
	}

	/**
	 * MOVE replays every historical sample in order before the current one; each call advances
	 * _startTime, so speed is measured between consecutive samples rather than across the whole
	 * batch.
	 */
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return dhTouchesDown(e);

		case MotionEvent.ACTION_MOVE:
			final int historySize = e.getHistorySize();

			for (int i = 0; i < historySize; i++) {

				dhTouchesMove(e.getHistoricalX(i), e.getHistoricalY(i), e
						.getHistoricalEventTime(i));
			}
			return dhTouchesMove(e.getX(), e.getY(), e.getEventTime());

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			return dhTouchesUp(e);
		}

		return false;
	}

	/**
	 * A release can only make the paper faster: its flick speed is applied when the finger moved
	 * down since the last sample and the result beats the current speed. It then ends the drag and
	 * clears the last touch Y.
	 */
	private boolean dhTouchesUp(MotionEvent e) {
		boolean rv = false;
		// Flips the touch Y so up is positive; a downward pull lowers Y and so gives a negative
		// speed.
		float X = e.getX(), Y = _coordMapper.genGameLengthY(Param.DESIGNED_SCREEN_HEIGHT) - e.getY();
		if (contains(X, Y)) {
			rv = true;

			if (_firstTouch) {
				_firstTouch = false;

				if (!_game.isMultiMode()) { // no multi mode
					_gameStart = true;
					_gameStartTime = System.currentTimeMillis();
				}
			}

			_moveTime = e.getEventTime();
			_deltaTime = (_moveTime - _startTime) / 1000.0f;
			final float speed = calcSpeed(_touchY, Y, _deltaTime);
			if (Y < _touchY && _moveTime > _startTime && speed < getSpeed()) {
				setSpeed(speed);
			}
			_drag = false;
			_touchY = 0;
		}
		return rv;
	}

	/**
	 * A faster downward sample replaces the speed. A very slow one (between -50 and 0) instead
	 * stops the fling and moves the paper by exactly the finger travel. A slower sample is blended
	 * in at one tenth: with current -1000 and sample -500, setSpeed gets -950 before friction.
	 */
	private boolean dhTouchesMove(float x, float y, long time) {
		boolean rv = false;
		float X = x, Y = _coordMapper.genGameLengthY(Param.DESIGNED_SCREEN_HEIGHT) - y;
		if (contains(X, Y)) {

			rv = true;
			if (_firstTouch) {
				_firstTouch = false;
				
				if (!_game.isMultiMode()) { // no multi mode
					_gameStart = true;
					_gameStartTime = System.currentTimeMillis();
				}
			}

			_moveTime = time;
			_deltaTime = (_moveTime - _startTime) / 1000.0f;
			final float speed = calcSpeed(_touchY, Y, _deltaTime);
			if (Y < _touchY && _moveTime > _startTime && speed < getSpeed()) {
				// setSpeed(0f) ends up at 0 because the positive friction term is clamped away.
				if (speed > -50) {
					setSpeed(0f);
					_currentLength += (_touchY - Y);
				} else {
					setSpeed(speed);
				}

			} else if (speed >= getSpeed()) {
				setSpeed((9 * getSpeed() + speed) / 10);
			}
			_touchY = Y;
			_startTime = _moveTime;
		}
		return rv;
	}

	/**
	 * Starts a drag: it records time and Y as the reference for the next move sample and plays the
	 * drag sound.
	 */
	private boolean dhTouchesDown(MotionEvent e) {
		boolean rv = false;
		float X = e.getX(), Y = _coordMapper.genGameLengthY(Param.DESIGNED_SCREEN_HEIGHT) - e.getY();
		if (contains(X, Y)) {
			rv = true;
			if (_firstTouch) {
				_firstTouch = false;

				if (!_game.isMultiMode()) { // no multi mode
					_gameStart = true;
					_gameStartTime = System.currentTimeMillis();
				}
			}
			_startTime = e.getEventTime();
			_drag = true;
			_touchY = Y;
			GameActivity.playSound(Sounds.DRAG);
		}

		return rv;
	}

	/**
	 * Before the game starts this reports zero, so only negative samples count as faster.
	 */
	private float getSpeed() {
		return _gameStart ? _currentSpeed : 0f;
	}

	/**
	 * Does nothing until the game starts. Friction is stronger at higher speeds and fixed at 600
	 * while dragging, and the value is pulled toward zero by friction times the last frame time.
	 * Example: a speed of -1200 when not dragging uses friction 1000, and a 16 ms frame gives
	 * -1184.
	 */
	private void setSpeed(float speed) {

		if (_gameStart) {
			if (!_drag) {
				if (getSpeed() < -2000) {
					_friction = 1500;
				} else if (getSpeed() < -1000) {
					_friction = 1000;
				} else if (getSpeed() < -500) {
					_friction = 600;
				}
			} else {
				_friction = 600;
			}
			_currentSpeed = speed + _friction
					* (_game.getLastSpanTime() / 1000f);

			if (_currentSpeed > 0) {
				_currentSpeed = 0;
			}
		}
	}

	/**
	 * Distance over time, scaled by DPI and divided by 5, then limited to the range -2500 to 0.
	 * For example, moving 100 down in 0.02 s at ratio 1 gives -1000.
	 */
	private float calcSpeed(float startY, float moveY, float time) {
		final float speedDivisor = 5f;
		float speed = (moveY - startY) * _dpiRatio / time / speedDivisor;

		if (speed < -2500) {
			speed = -2500;
		} else if (speed > 0) {
			speed = 0;
		}

		return speed;
	}

	/**
	 * Accepts every point, so all touches reach the handlers.
	 */
	public boolean contains(float X, float Y) {
		return true;
	}

	public void setCurrentLength(float length) {
		_currentLength = length;
		updateScale(_currentLength);
	}

	public void setCurrentSpeed(float speed) {
		_currentSpeed = speed;
	}

	public void setTime(int time) {
		_timeNow = time;
		_num.setMilliseconds(time);
	}

	public int getLastGameTime() {
		return _lastGameTime;
	}

	public void initStartTime() {
		_gameStartTime = System.currentTimeMillis();
	}

	/**
	 * Fraction of paper left. At length 0 the +1 pushes it just over 1, so it is clamped to 1; at
	 * or past the total it bottoms out at 0.01.
	 */
	private void updateScale(float length) {
		_scale = (Param.TOTAL_PAPER_LENGTH - length + 1) / Param.TOTAL_PAPER_LENGTH;
		if (_scale > 1) {
			_scale = 1;
		} else if (_scale < 0.01) {
			_scale = 0.01f;
		}
	}

	/**
	 * Maps scale 0 to 1 onto minLen/maxLen to 1. With 166 and 45, scale 1 gives 1 and scale 0.01
	 * gives about 0.278, so the drawn radius shrinks from 124.5 to about 34.7.
	 */
	private float calcScale(float scale, float maxLen, float minLen) {
		return ((maxLen - minLen) * scale + minLen) / maxLen;
	}

	public void draw(GL10 gl) {
		gl.glPushMatrix();

		// While loading, draws only the spinner, rotated about its own center by _degree.
		if (_game.getMultiGameState() == Param.MULTI_LOADING) {
			gl.glTranslatef(_loadingX, _loadingY, 0f);
			gl.glTranslatef(_loading.getWidth() / 2f, _loading.getHeight() / 2f, 0f);
			gl.glRotatef(-_degree, 0f, 0f, 1f);
			gl.glTranslatef(-_loading.getWidth() / 2f, -_loading.getHeight()
							/ 2f, 0f);
			_loading.draw(gl);
			gl.glRotatef(_degree, 0f, 0f, -1f);
			gl.glTranslatef(-_loadingX, -_loadingY, 0f);
		} else if (_game.getMultiGameState() == Param.GAME_START
				|| _game.getMultiGameState() == Param.MULTI_COUNT_DOWN) {

			gl.glTranslatef(_numX, _numY, 0f);
			_num.draw(gl);
			gl.glTranslatef(-_numX, -_numY, 0f);

			gl.glTranslatef(_userNameX, _userNameY, 0f);
			_userName.draw(gl);
			gl.glTranslatef(-_userNameX, -_userNameY, 0f);

			drawSpeedBar(gl);

			_rp.drawing(gl);

			gl.glTranslatef(_modelLocateX - _rollCenter.getWidth() * 0.5f,
					_modelLocateY - _rollCenter.getHeight() * 0.5f, 0f);
			_rollCenter.draw(gl);
			gl.glTranslatef(-_modelLocateX + _rollCenter.getWidth() * 0.5f,
					-_modelLocateY + _rollCenter.getHeight() * 0.5f, 0f);

			// The falling last sheet appears only after the roll is used up and the game has
			// stopped.
			if (_currentLength > Param.TOTAL_PAPER_LENGTH && !_gameStart) {
				drawLastPaper(gl);
			}
			if (_firstTouch) {

				gl.glTranslatef(_dragStartX, _dragStartY, 0f);
				_dragStart.draw(gl);
				gl.glTranslatef(-_dragStartX, -_dragStartY, 0f);
			}
		}

		gl.glPopMatrix();
	}

	/**
	 * Places the last sheet beside the roll at its shrunken radius and, on each draw, moves it by
	 * speed times frame time; with speed -800 and a 16 ms frame it falls 12 units.
	 */
	private void drawLastPaper(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(_modelLocateX
				+ _rp.getRollWidth(ROLL_RADIUS * calcScale(_scale, 166, 45)
						* _modelScale), _lastPaperY, 0.0f);

		gl.glScalef(_modelScale, _modelScale, 0.0f);
		_lastpaper.drawing(gl);
		_lastPaperY += (_currentSpeed * _game.getLastSpanTime() / 1000f);
		gl.glPopMatrix();
	}

	/**
	 * Seven bar segments stack upward, each step being the gap plus one segment height. Each
	 * segment lights below its own threshold, from 0 down to -2200, so faster pulls fill more of
	 * the bar.
	 */
	private void drawSpeedBar(GL10 gl) {

		gl.glPushMatrix();

		gl.glTranslatef(_speedColorBgX, _speedColorBgY, 0.0f);

		_speedColorBg.draw(gl);

		if (_gameStart) {
			gl.glTranslatef(_colorToBgX, _colorToBgY, 0.0f);
			if (_currentSpeed < 0) {
				_speedColor1.draw(gl);
			}
			gl.glTranslatef(0.0f, _colorToBgY + _speedColor1.getHeight(), 0.0f);
			if (_currentSpeed < -500) {
				_speedColor2.draw(gl);
			}
			gl.glTranslatef(0f, _colorToBgY + _speedColor1.getHeight(), 0.0f);
			if (_currentSpeed < -1000) {
				_speedColor3.draw(gl);
			}
			gl.glTranslatef(0f, _colorToBgY + _speedColor1.getHeight(), 0.0f);
			if (_currentSpeed < -1500) {
				_speedColor4.draw(gl);
			}
			gl.glTranslatef(0f, _colorToBgY + _speedColor1.getHeight(), 0.0f);
			if (_currentSpeed < -1800) {
				_speedColor5.draw(gl);
			}
			gl.glTranslatef(0f, _colorToBgY + _speedColor1.getHeight(), 0.0f);
			if (_currentSpeed < -2000) {
				_speedColor6.draw(gl);
			}
			gl.glTranslatef(0f, _colorToBgY + _speedColor1.getHeight(), 0.0f);
			if (_currentSpeed < -2200) {
				_speedColor7.draw(gl);
			}

			// Undoes the first gap offset and the six steps: 7 gaps and 6 segment heights.
			gl.glTranslatef(-_colorToBgX, -_colorToBgY * 7 - _speedColor1.getHeight()*6,
					0.0f);
		}

		gl.glPopMatrix();
	}

	public void update() {

		// Advances the spinner 45 degrees each time more than 100 ms has built up, wrapping past
		// 360.
		if (_game.getMultiGameState() == Param.MULTI_LOADING) {
			_loadTime += _game.getLastSpanTime();
			if (_loadTime > 100) {
				_degree += 45;
				if (_degree > 360) {
					_degree -= 360;
				}
				_loadTime = 0;
			}
		} else if (_game.getMultiGameState() == Param.GAME_START
				|| (!_game.isMultiMode())) {
			
			if (_gameStart) {
				setSpeed(_currentSpeed);
				updateScale(_currentLength);
				if (_currentSpeed > 0) {
					_currentSpeed = 0;
				}
				
				// The timer uses wall-clock time since _gameStartTime, not the sum of frame spans.
				_timeNow = (int)(System.currentTimeMillis() - _gameStartTime);
				_num.setMilliseconds(_timeNow);

				// Speed is negative, so length grows: -1000 over a 20 ms frame adds 20.
				_currentLength += -(_currentSpeed * (_game.getLastSpanTime() / 1000f));
			}

			if (_gameStart) {
				_rp.update(
						_currentLength,
						_overHang / _modelScale,
						ROLL_RADIUS * calcScale(_scale, 166, 45),
						-_currentSpeed * (_game.getLastSpanTime() / 1000f));
				// When the roll is used up, play stops and the last sheet starts falling at a
				// fixed -800. The finish time is saved, and the roll is redrawn with no overhang
				// while the hanging piece moves to _lastpaper.
				if (_currentLength > Param.TOTAL_PAPER_LENGTH) {
					_gameStart = false;
					_currentSpeed = -800.0f;

					_lastGameTime = _timeNow;
					_rp.update(_currentLength,
							0,
							ROLL_RADIUS * calcScale(_scale, 166, 45),
							0);
					_lastPaperY = 0;
					_lastpaper.setRect(0, _currentLength
							+ _rp.getInitOverHang() - _overHang / _modelScale,
							256f, _overHang / _modelScale);
				}

				// The overhang grows with pulled length until it reaches the start fraction; at
				// that point 0.42h plus 0.08h equals the 0.5h cap, so the change is continuous.
				if (_currentLength * _modelScale < _height *
						_rollStartHeightScale) {
					_overHang = _height * (_rollCenterHeightScale - _rollStartHeightScale)
							+ _currentLength * _modelScale;

				} else {
					_overHang = _height * _rollCenterHeightScale;
				}
			}

			// Once the last sheet has fallen past -800 scaled units, the game ends once, and a
			// lower time replaces the best.
			if (_lastPaperY < BmpScaler.INSTANCE.getScaleY() * -800 && _game.getGameStatu() == Param.GAME_PLAY && !_gameOver) {

				if(_timeNow < _game.getBest()){
					_game.setBest(_timeNow);
				}
				setGameOver(true);
			}
			// Records one replay sample per frame until game over: time, length, and last touch Y
			// in design units.
			if (!_gameOver) {
				_replayData.addReplayData(_timeNow, (int) _currentLength,
						(int) (_touchY * _yScaleInRep));
			}
			
			// leave the game after 15 minutes
			if (_timeNow > 15 * 60 * 1000) {
				SceneSprite currentsprite = _game.getSceneSpriteList().get(Param.GAME_PLAY);
				SceneSprite targetsprite = _game.getSceneSpriteList().get(Param.GAME_COVER);
				_game.setSceneChange(currentsprite, targetsprite, true);
				_game.setGameStatu(Param.GAME_SCENE_CHANGE);
			}
		}
	}
}
