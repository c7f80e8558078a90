/*
 * Plays back a recorded opponent run from a list of ReplayDatas samples, driving a RollPaper
 * model, a hand image, a timer and a falling tail strip. The game loop calls update() and then
 * draw(), and both branch on the game's multi-game state. While loading, a spinner turns. During
 * count-down the idle roll and drag hint are shown. During game start the samples are walked by
 * elapsed wall-clock time. Setters such as setReplayList, setGameIndex, setDelayStartTime,
 * initStartTime and initPaperModel prepare state beforehand, and _currentLength, _scale, _overHang
 * and _lastPaperY carry state from update to draw.
 */
package com.melverio.ToiletPaper2.spirit;

import android.graphics.Color;
import android.view.MotionEvent;

import com.melverio.ToiletPaper2.GLTextures;
import com.melverio.ToiletPaper2.Game;
import com.melverio.ToiletPaper2.Param;
import com.melverio.ToiletPaper2.ReplayDatas;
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

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ReplaySprite {

	public static int _oppPaperId;
	public static String _oppUserName;
	
	private float _currentLength = 0; // each move distance
	private boolean _gameOver = true; // is game over or not
	
	private float _rollCenterHeightScale = 0.5f; // roll center position in screen when run the replay
	
	private float _rollStartHeightScale = 0.08f; // roll drag start position in screen (means where is the roll start drag)

	private float _modelScale = 1; // scale of the paper model

	private Bitmap _draggingPaper;
	private Bitmap _rollCenter;
	private Bitmap _dragStart;
	private Bitmap _loading;
	private Bitmap _hand;
	private BitmapText _userName;
	
	private float _handY;
	private float _handYSpeed;

	private float _width;// image width
	private float _height;// image height

	private float _loadingX;
	private float _loadingY;
	private float _userNameX;
	private float _userNameY;
	private float _handX;
	private float _numX;
	private float _numY;
	
	private float _modelLocateX;
	private float _modelLocateY;
	
	private float _modelWidth; // 整个模型的宽度
	private float _halfLeftWidth; //左半边模型的宽度
	private float _dragStartY;
	
	private CoordinateMapper _coordMapper;
	private float _degree;
	private long _loadTime;
	
	private GLTextures _textures;

	private int _index; // replay time serie data's index
	private boolean _firstTouch;
	private Game _game;
	private RollPaper _rp;
	private ArrayList<ReplayDatas> _currentReplayList;
	
	private TimeFrame _num;
	private float _scale;
	private float _scissorScale;
	private float _scissorY;

	private long _gameStartTime;
	private int _timeNow;
	private int _lastPaperY;
	private int _repTime;
	private float _deltaY;
	private boolean _showEnd;
	private float _dragStartX;
	private float _overHang;
	private boolean _delayRepShow;
	private boolean _isWinRep;
	private boolean _isSlowMotion;
	private long _preTime;
	private int _delayTime;

	private int _allRepTime;
	private boolean _gameStart;

	private RepeatFrame _lastpaper;
	private float _fallDownSpeed = -800f;

	private int _delayStartTime;
	private boolean _isHandYCounted;

	private static final float ROLL_RADIUS = 124.5f;

	public ReplaySprite(GLTextures textures, ScaleType scaletype, float x,
			float y, Game game, float scissorScale, float scissorY) {

		// paper image
		_draggingPaper = new Bitmap(textures, GLTextures.PAPER_PATTERN_01, scaletype);

		_rollCenter = new Bitmap(textures, GLTextures.ROLL_CENTER,
				ScaleType.KeepRatio);
		_dragStart = new Bitmap(textures, GLTextures.DRAG_TO_START, scaletype);

		_loading = new Bitmap(textures, GLTextures.LOADING,
				ScaleType.KeepRatio);
		_hand = new Bitmap(textures, GLTextures.HAND, scaletype);
		_userName = new BitmapText(textures);
		
		_currentReplayList = new ArrayList<ReplayDatas>();
		
		_num = new TimeFrame(textures, GLTextures.NUM_LIST_1, 10);		
		_num.setColon(10);
		_num.setMilliseconds(0);
		

		_game = game;
		
		_scissorScale = scissorScale;
		
		_coordMapper = ScaleFactory.COORD_MAPPER;
		_textures = textures;
		
		// Converted once to game units; used as the lower scissor edge in draw and to lift the
		// name and the timer above that edge.
		_scissorY = _coordMapper.genGameLengthY(scissorY);
		
		_width = _draggingPaper.getWidth();
		_height = _draggingPaper.getHeight();
		
		_loadingX = (Screen.CURRENT_SCREEN.getWidth() - _loading.getWidth()) * 0.55f + _coordMapper.genGameLengthX(15) * scissorScale;
		_loadingY = _coordMapper.genGameLengthY(220);
		
		_userNameX = (Screen.CURRENT_SCREEN.getWidth() - _userName.getWidth()) * 0.5f + _coordMapper.genGameLengthX(15) * scissorScale;
		_userNameY = _coordMapper.genGameLengthY(355) + _scissorY;
		
		_handX = _coordMapper.genGameLengthX(140);
		
		_numX = _coordMapper.genGameLengthX(35) + _coordMapper.genGameLengthX(15) * scissorScale;
		_numY = _coordMapper.genGameLengthY(405) + _scissorY;
		
		_modelScale = BmpScaler.INSTANCE.getScale() * 0.66f;

		_rp = new RollPaper(0.663f);
		_rp.setTexture(textures.getGLTexture(GLTextures.PAPER_SIDE_01),
				textures.getGLTexture(GLTextures.PAPER_PATTERN_01));
		_rp.setScale(_modelScale);

		_halfLeftWidth = _rp.getRollWidth(ROLL_RADIUS);
		_modelWidth = _rp.getWidth(ROLL_RADIUS);

		// Centers the model's full scaled width on screen, then shifts right by the scaled left
		// half, so this X is the roll's center.
		_modelLocateX = (Screen.CURRENT_SCREEN.getWidth() - _modelWidth * _modelScale) * 0.5f  +_halfLeftWidth * _modelScale;
		_modelLocateY = _height * _rollCenterHeightScale;
		_rp.setPosition(_modelLocateX, _modelLocateY);
		// Starts with no pulled length and an overhang from roll center down to the drag start,
		// 0.42 of the paper image height.
		_rp.update(0, _height * (_rollCenterHeightScale - _rollStartHeightScale), ROLL_RADIUS, 0);

		// Centers the drag hint in the part of the model width that lies right of the roll: model
		// width minus twice the left half, minus the hint's own width, halved.
		_dragStartX = _modelLocateX + _halfLeftWidth * _modelScale + (_modelWidth * _modelScale - _halfLeftWidth * _modelScale * 2 - _dragStart.getWidth()) * 0.5f;
		_dragStartY = _height * _rollStartHeightScale;
		
		
		// Backing texture for the falling tail strip; update() later picks which rectangle of it
		// is drawn.
		OpenGLImage nativeImg = new OpenGLImage("", 256, 512);
		TextureN texture = new TextureN(nativeImg, 256, 512);
		_lastpaper = new RepeatFrame(texture, 0, 0, texture._width, texture._height);

	}
	
	public float getIntiy() {
		return _dragStartY;
	}

	public void setUserName(String userName) {
		_userName.initWithText(userName, "martina_regular.ttf", 40, Color.WHITE, false);
		// The constructor centered the name using the empty text's width, so X is recomputed once
		// the real text width is known.
		_userNameX = (Screen.CURRENT_SCREEN.getWidth() - _userName.getWidth()) * 0.5f + _coordMapper.genGameLengthX(15) * _scissorScale;
	}
	
	public void initPaperModel(){
		// Overhang is the hanging paper from roll center to drag start plus the pulled length; it
		// is divided by _modelScale because RollPaper works in unscaled model units.
		_overHang = _height * (_rollCenterHeightScale - _rollStartHeightScale) + _currentLength;
		_rp.init(0, _overHang / _modelScale, ROLL_RADIUS, 0);	
		_lastPaperY = 0;
	}

	public void setFirstTouch(boolean firstTouch) {
		_firstTouch = firstTouch;
	}

	public void setGameStart(boolean gamestart) {
		_gameStart = gamestart;
	}
	
	public void setGameIndex(int index) {
		_index = index;
	}

	public void setReplayList(ArrayList<ReplayDatas> replayList) {
		_currentReplayList = replayList;
	}

	public boolean getGameOver() {
		return _gameOver ; 
	}

	public void setGameOver(boolean gameover) {
		_gameOver = gameover;
	}
	
	public void setDelayTime(int delayTime){
		_delayTime = delayTime;
	}
	
	public void setDelayStartTime(int delayStartTime){
		_delayStartTime = delayStartTime;
	}

	/**
	 * Keeps the roll and the tail strip on the same pattern texture so the tail matches the roll
	 * it falls from.
	 */
	public void setTextures(int side, int patten, Bitmap paper) {
		_rp.setTexture(_textures.getGLTexture(side),
				_textures.getGLTexture(patten));
		
		_lastpaper.setBindT(_textures.getGLTexture(patten));
		
		_draggingPaper = paper;
	}

	/**
	 * Only ACTION_DOWN can report the event as handled; move, up and cancel always return false.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean isDealed = false;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isDealed = dhTouchesDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			isDealed = dhTouchesMove(event);
			break;
		case MotionEvent.ACTION_UP:
			isDealed = dhTouchesUp(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			isDealed = dhTouchesCancel(event);
			break;

		}
		return isDealed;
	}

	private boolean dhTouchesCancel(MotionEvent event) {
		return false;
	}

	private boolean dhTouchesUp(MotionEvent event) {
		return false;
	}

	private boolean dhTouchesMove(MotionEvent event) {
		return false;
	}

	private boolean dhTouchesDown(MotionEvent event) {
		float x = event.getX();
		// Flips Y so it is measured from the bottom, matching GL coordinates; the first hit inside
		// the sprite starts the replay clock.
		float y = _coordMapper.genGameLengthY(Param.DESIGNED_SCREEN_HEIGHT) - event.getY();

		if (contains(x, y)) {
			if (_firstTouch) {
				_gameStart = true;
				_firstTouch = false;
				_gameStartTime = System.currentTimeMillis();
			}
			return true;
		}
		return false;
	}

	public boolean contains(float x, float y) {
		return false;
	}

	/**
	 * Also refreshes _scale, which sets the roll radius.
	 */
	public void setCurrentLength(float length) {
		_currentLength = length;
		updateScale(_currentLength);
	}

	public float getCurrentLength() {
		return _currentLength;
	}

	/**
	 * Shows the given milliseconds on the timer.
	 */
	public void setTime(int time) {
		_timeNow = time;
		_num.setMilliseconds(_timeNow);
	}

	public int getTime() {
		return _timeNow;
	}
	
	public boolean getIsSlowMotion(){
		return _isSlowMotion;
	}
	
	public void setIsSlowMotion(boolean ismotion){
		_isSlowMotion = ismotion;
	}
	
	public void setIsWinRep(boolean iswinrep){
		_isWinRep = iswinrep;
	}

	public void initStartTime() {
		_gameStartTime = System.currentTimeMillis();
	}

	/**
	 * Returns the time stamp of the last sample and caches it; an empty list gives 0.
	 */
	public int getLastGameTime(){
		if(_currentReplayList.size() < 1){
			return 0;
		} else {
			int lastIndex = _currentReplayList.size() - 1;
			_allRepTime = _currentReplayList.get(lastIndex)._time;
			return _allRepTime;
		}
	}

	public void initHandY() {
		// Places the hand just below the bottom edge, out of view.
		_handY = _coordMapper.genGameLengthY(0) - _hand.getHeight();
	}
	
	/**
	 * Fraction of paper left, clamped to [0.01, 1]; with a total of 1000, length 0 gives 1.001 and
	 * is clamped to 1, and length 500 gives 0.501.
	 */
	private void updateScale(float length) {
		float maxLength = Param.TOTAL_PAPER_LENGTH;
		_scale = (maxLength - length + 1) / maxLength;
		if (_scale > 1) {
			_scale = 1;
		} else if (_scale < 0.01) {
			_scale = 0.01f;
		}
	}

	/**
	 * Maps scale into [offset/bottom, 1]. With 166 and 45, scale 1 gives 1 and scale 0.01 gives
	 * (121*0.01+45)/166, about 0.28, so the roll never drops below roughly 28% of ROLL_RADIUS.
	 */
	private float calcScale(float scale, float bottom, float offset) {
		return ((bottom - offset) * scale + offset) / bottom;
	}
	
	/**
	 * Looks ahead from index for the next sample whose hand maps above the bottom edge. If that
	 * sample is more than 500 ms later, the hand is hidden and stopped. If it is 2 to 500 ms later
	 * and higher, the speed is the height gap per millisecond: from 100 to 300 over 200 ms gives 1
	 * unit/ms. A gap of 0 or 1 ms gives zero, which keeps the division safe. If no such sample is
	 * found before the second-to-last one, the hand is hidden.
	 */
	private void countHandYSpeed(int index, float currentHandY) {
		for(int i = index; i < _currentReplayList.size()-1; i++){
			float repHandY = _coordMapper.genGameLengthY(_currentReplayList.get(i)._handY) - _hand.getHeight();
			if(repHandY > 0){
				int startTime = _currentReplayList.get(index)._time;
				int endTime = _currentReplayList.get(i)._time;
				if((endTime - startTime) > 500){
					_handYSpeed = 0f;
					_handY = _coordMapper.genGameLengthY(0) - _hand.getHeight();
				} else if((endTime - startTime) > 1) {
					if(repHandY > currentHandY){
						_handYSpeed = (repHandY - currentHandY) / (endTime - startTime);
					} else {
						_handYSpeed = 0f;
					}
				} else {
					_handYSpeed = 0f;
				}
				break;
			} else {
				if(i == _currentReplayList.size()-2){
					_handYSpeed = 0f;
					_handY = _coordMapper.genGameLengthY(0) - _hand.getHeight();
				}
			}
			
		}
	}
	
	public void draw(GL10 gl) {
		
		
		gl.glPushMatrix();
		
		if (_game.getMultiGameState() == Param.MULTI_LOADING) {
			gl.glTranslatef(_loadingX, _loadingY, 0);

			// Moves to the spinner's center, rotates by -_degree, and moves back, so it turns in
			// place.
			gl.glTranslatef(_loading.getWidth() / 2f, _loading.getHeight() / 2f, 0);
			gl.glRotatef(-_degree, 0, 0, 1);
			gl.glTranslatef(-_loading.getWidth() / 2f, -_loading.getHeight() / 2f, 0);
			_loading.draw(gl);
			gl.glRotatef(_degree, 0, 0, -1);
			gl.glTranslatef(-_loadingX, -_loadingY, 0);
		} else if(_game.getMultiGameState() == Param.GAME_START || _game.getMultiGameState() == Param.MULTI_COUNT_DOWN) {
			
			gl.glTranslatef(_numX, _numY, 0);
			_num.draw(gl);
			gl.glTranslatef(-_numX, -_numY, 0);
			
			gl.glTranslatef(_userNameX, _userNameY, 0);
			_userName.draw(gl);
			gl.glTranslatef(-_userNameX, -_userNameY, 0);
			
			
			// Sets the scissor box to start at _scissorY, keeping the roll, tail and hint above
			// the name and timer area.
			gl.glScissor(0, (int)_scissorY, Screen.CURRENT_SCREEN.getWidth(),
					Screen.CURRENT_SCREEN.getHeight());
			
			_rp.drawing(gl);
			
			gl.glTranslatef(_modelLocateX - _rollCenter.getWidth() * 0.5f, _modelLocateY - _rollCenter.getHeight() * 0.5f, 0);
			_rollCenter.draw(gl);
			gl.glTranslatef(-_modelLocateX +  _rollCenter.getWidth() * 0.5f, -_modelLocateY + _rollCenter.getHeight() * 0.5f, 0);
			
			// Uses the same TOTAL_PAPER_LENGTH threshold as updateScale. The tail shows only after the
			// replayed drag has stopped.
			if (_currentLength > Param.TOTAL_PAPER_LENGTH && !_gameStart) {
				
				drawLastPaper(gl);
			}
			// The drag hint shows only during count-down, not while the replay plays.
			if(_game.getMultiGameState() != Param.GAME_START){
				gl.glTranslatef(_dragStartX, _dragStartY, 0);
				_dragStart.draw(gl);
				gl.glTranslatef(-_dragStartX, -_dragStartY, 0);
			}
			
			gl.glScissor(0, 0, Screen.CURRENT_SCREEN.getWidth(),
					Screen.CURRENT_SCREEN.getHeight());
			
			gl.glScissor(0, (int)_scissorY, Screen.CURRENT_SCREEN.getWidth(),
					Screen.CURRENT_SCREEN.getHeight());
			// If the hand has climbed past the screen top, it is pinned so its top edge sits at
			// the top of the screen.
			if(_handY > Screen.CURRENT_SCREEN.getHeight()){
				_handY = Screen.CURRENT_SCREEN.getHeight() - _hand.getHeight();
			}
			gl.glTranslatef(_handX, _handY, 0);
			_hand.draw(gl);
			gl.glTranslatef(-_handX, -_handY, 0);
			
			gl.glScissor(0, 0, Screen.CURRENT_SCREEN.getWidth(),
					Screen.CURRENT_SCREEN.getHeight());
		} 

		gl.glPopMatrix();
	}

	/**
	 * Draws the tail strip beside the shrunken roll and lets it fall. _lastPaperY is an int, so
	 * each step is truncated: at -800 per second, a 16 ms frame moves it from 0 to -12, and in
	 * slow motion to -4.
	 */
	private void drawLastPaper(GL10 gl) {

		gl.glPushMatrix();
		gl.glTranslatef(_modelLocateX + _rp.getRollWidth(ROLL_RADIUS * calcScale(_scale, 166, 45) * _modelScale), _lastPaperY, 0);
		gl.glScalef(_modelScale, _modelScale, 0);
		
		_lastpaper.drawing(gl);
		
		if(_isSlowMotion){
			_lastPaperY += _fallDownSpeed * _game.getLastSpanTime()/1000f * 0.33f;
		} else{
			_lastPaperY += _fallDownSpeed * _game.getLastSpanTime()/1000f;
		}
		
		gl.glPopMatrix();
	}

	public void update() {
		
		if(_game.getMultiGameState() == Param.MULTI_LOADING){
			// Every time more than 100 ms have built up, the spinner steps 45 degrees and wraps
			// past 360.
			_loadTime +=  _game.getLastSpanTime();
			if(_loadTime > 100){
				_degree += 45f;
				if(_degree > 360){
					_degree -= 360;
				}
				_loadTime = 0;
			}
		}else if(_game.getMultiGameState() == Param.GAME_START) {
			
			// Nothing to play with an empty list; once _index is past the end, the replay is over.
			if(_currentReplayList.size() == 0){
				return;
			}
			if(_currentReplayList.size() <= _index){
				setGameOver(true);
			} else{
				
					
					_showEnd = false;
					// Uses the previous frame's _timeNow, so the end is flagged one frame after
					// the clock passes the last sample.
					if (_timeNow > _currentReplayList.get(_currentReplayList
							.size() - 1)._time) {
						_showEnd = true;
					}
					_timeNow = (int) (System.currentTimeMillis() - _gameStartTime);
					_delayRepShow = true;
					if(_game.isReplayMode() && !_showEnd){
						// Slow motion triggers once, when the clock enters the second after
						// _delayStartTime.
						if(_timeNow >= _delayStartTime && _timeNow < (_delayStartTime + 1000) && !_isSlowMotion){
							_isSlowMotion = true;
							_loadTime = 0;
							_preTime = System.currentTimeMillis();
						}
						// While slow, frames that build up 50 ms or less add their time to
						// _delayTime and freeze the clock. With 16 ms frames, three frames add 48
						// ms and the fourth (64) lets 16 ms pass, so the replay runs at about
						// quarter speed.
						if(_isSlowMotion){
							_loadTime += System.currentTimeMillis() - _preTime;
							if(_loadTime > 50){
								_loadTime = 0;
								_delayRepShow = true;
							} else {
								_delayTime += (int) (System.currentTimeMillis() - _preTime);
								_delayRepShow = false;
							}
							_preTime = System.currentTimeMillis();
						}
						_timeNow = _timeNow - _delayTime;
					}
					
					// In a winning replay, slow motion ends once the tail has dropped below -200.
					if(_isSlowMotion && _game.isReplayMode() && _isWinRep && _lastPaperY < -200){
						_game.setSlowMotionOver();
					}
					
					if(_delayRepShow){
						// Moves forward only, to the segment whose [start, end) holds the clock;
						// if none matches, _index stays. Frozen frames skip the search.
						for (int i = _index; i < _currentReplayList.size() - 1; i++) {
							int start = _currentReplayList.get(i)._time;
							int end = _currentReplayList.get(i + 1)._time;
							if (_timeNow >= start && _timeNow < end ) {
								_index = i;
								break;
							}
						}
					}
	
					ReplayDatas sample = _currentReplayList.get(_index);
					_repTime = sample._time;
					
					// Length change since the last frame; it is passed negated to RollPaper while
					// dragging.
					_deltaY = sample._currentLength - _currentLength;
					_currentLength = sample._currentLength;
					
					// A sample with _handY 0 has no recorded hand. The first such sample after
					// pulling starts computes a glide speed once, and later ones move the hand by
					// speed times frame milliseconds. A recorded Y snaps the hand and re-arms the
					// computation.
					if(sample._handY == 0 && !_isHandYCounted && _currentLength > 0){
						_isHandYCounted = true;
						countHandYSpeed(_index, _handY);
					} else if(sample._handY == 0 && _delayRepShow){
						_handY += _handYSpeed * _game.getLastSpanTime();
					} else if(sample._handY != 0){
						_isHandYCounted = false;
						_handY = _coordMapper.genGameLengthY(sample._handY)
						- _hand.getHeight();
					}
					
					// The radius shrinks with the paper left through calcScale. Overhang and delta
					// feed the roll only while dragging.
					if (_gameStart) {
						_rp.update(_currentLength, _overHang / _modelScale, ROLL_RADIUS * calcScale(_scale, 166, 45), -_deltaY);
					} else {
						_rp.update(_currentLength, 0, ROLL_RADIUS * calcScale(_scale, 166, 45), 0);
					}
					
					// Overhang grows with pulled length until the scaled length reaches the drag
					// start height, then stays at half the height. With height 800, a scaled
					// length of 40 gives 336+40=376, and from 64 on it is 400, so there is no
					// jump.
					if(_currentLength * _modelScale < _height * _rollStartHeightScale){
						_overHang = _height * (_rollCenterHeightScale - _rollStartHeightScale) + _currentLength * _modelScale;
					} else {
						_overHang = _height * _rollCenterHeightScale;
					}
					
	
					if(_showEnd){
						// Steps past the last sample so that the next update sets game over.
						_index++;
						_handY = _coordMapper.genGameLengthY(0) - _hand.getHeight();
					}
					
					updateScale(_currentLength);
					_num.setMilliseconds(_repTime);
		
					// On reaching the final length, dragging stops, the timer shows the final
					// time, and the tail strip takes the currently hanging piece: it starts at
					// length plus the initial overhang minus the overhang, and is as tall as the
					// overhang, in model units.
					if (_currentLength >= _currentReplayList.get(
							_currentReplayList.size() - 1)._currentLength
							&& _gameStart) {
						_gameStart = false;
						ReplayDatas replaydatas = _currentReplayList.get(_currentReplayList.size() - 1);
						_currentLength = replaydatas._currentLength;
						_num.setMilliseconds(replaydatas._time);
						_rp.update(_currentLength, 0, ROLL_RADIUS * calcScale(_scale, 166, 45), 0);
						_lastPaperY = 0;
						_lastpaper.setRect(0, _currentLength + _rp.getInitOverHang() - _overHang / _modelScale, 
								256, _overHang / _modelScale);
					}
					// Game over comes only in play status, once the tail has fallen below -800.
					if(_lastPaperY < -800 && _game.getGameStatu() == Param.GAME_PLAY && !_gameOver){
						setGameOver(true);
					}
			}
		}
	}
}
